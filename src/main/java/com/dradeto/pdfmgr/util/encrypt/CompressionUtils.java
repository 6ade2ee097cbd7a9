package com.dradeto.pdfmgr.util.encrypt;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Compresses the pdf bytes of an .iyo file with java.util.zip.Deflater at the best compression
 * level, in the zlib format (so java.util.zip.Inflater with default settings restores them).
 */
public class CompressionUtils {

	private CompressionUtils() {
	}

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try {
			deflater.setInput(data);
			deflater.finish();
			// Only a starting capacity of half the input, at least 64 bytes; the stream grows as
			// needed.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
			byte[] buffer = new byte[8192];
			// finish() was called, so deflate drains all output and finished() ends the loop; null
			// data throws in setInput.
			while (!deflater.finished()) {
				int count = deflater.deflate(buffer);
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			deflater.end();
		}
	}
}
