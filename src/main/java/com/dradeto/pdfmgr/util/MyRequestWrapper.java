package com.dradeto.pdfmgr.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Reads the whole request body when constructed and serves it again on every call to
 * getInputStream() or getReader(), so a filter can read the body and the controller can read it
 * again. The reader decodes with the request's character encoding, UTF-8 when none is set.
 */
public class MyRequestWrapper extends HttpServletRequestWrapper {

	private final byte[] body;

	public MyRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		// The original stream is at its end after this, so every later read must go through the
		// wrapper.
		this.body = request.getInputStream().readAllBytes();
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		// A new stream per call, so each caller starts from the first byte.
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {

			@Override
			public int read() throws IOException {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				// True once all buffered bytes are read; an empty body is finished at once.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
				// Non-blocking reading is not offered; isReady is always true instead.
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String encoding = getCharacterEncoding();
		// Charset.forName throws for an unknown encoding name.
		Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
		return new BufferedReader(new InputStreamReader(getInputStream(), charset));
	}
}
