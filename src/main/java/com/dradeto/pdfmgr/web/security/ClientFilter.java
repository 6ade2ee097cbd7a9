/*
 * Authenticates API calls from registered clients. It reads the JSON body for clientCode and
 * clientSecret, matches them against the cached client info and, for enabled clients, checks the
 * authToken header using that client's key and the shared timeBuffer. Each failure writes a
 * DomainResponse JSON body built from message properties and stops the chain. On success, the
 * wrapper whose body was read here is passed on in place of the raw request.
 */
package com.dradeto.pdfmgr.web.security;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dradeto.pdfmgr.crypto.AESCryptoUtils;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.MyRequestWrapper;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.GenericFilterBean;

public class ClientFilter extends GenericFilterBean {

	@Autowired
	CacheService cache;

	private Log logger = LogFactory.getLog(ClientFilter.class);

	/**
	 * Read once when the class loads. A value that is not a decimal long makes class
	 * initialization fail.
	 */
	static Long timeBuffer = null;
	static {
		timeBuffer = Long.parseLong(BeanFactory.getProperty("timeBuffer"));
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		logger.info("Inside do filter");
		String clientCode = null;
		String clientSecret = null;
		String json = null;
		boolean authSuccess = false;

		HttpServletRequest req = (HttpServletRequest) request;
		MyRequestWrapper wrappedRequest = new MyRequestWrapper(req);
		try {

			// The whole body is read as text, with lines joined by the platform line separator.
			json = wrappedRequest.getReader().lines().collect(Collectors.joining(System.lineSeparator()));

			ObjectMapper mapper = new ObjectMapper();
			// A body that is not valid JSON throws here, and the catch block sends the
			// global.exception.authfilter response.
			JsonNode jsonNode = mapper.readTree(json);

			if (jsonNode.get("clientCode") != null) {
				clientCode = jsonNode.get("clientCode").textValue();
			}

			if (jsonNode.get("clientSecret") != null) {
				clientSecret = jsonNode.get("clientSecret").textValue();
			}

			
			// The blank checks run first, so the cache is looked up only for a non-blank code. The
			// secret must match exactly, including case.
			if (StringUtils.isBlank(clientCode) || StringUtils.isBlank(clientSecret)
					|| cache.getClientsInfo().get(clientCode) == null
					|| !cache.getClientsInfo().get(clientCode).getClientSecret().equals(clientSecret)) {
				logger.info("Client Secret validation failed for client " + clientCode);

				// Client Validation Error Response
				DomainResponse domainResponse = new DomainResponse();
				domainResponse.setResponseCode(
						PropertyHandler.getAppProperties("global.client.codeorsecret.invalid.code", "FAILURE"));
				domainResponse.setMessage(
						PropertyHandler.getAppProperties("global.client.codeorsecret.invalid.msg", "FAILURE"));

				sendResponse(domainResponse, response);
				return;
			}
			authSuccess = true;
			Client client = cache.getClientsInfo().get(clientCode);
			// A disabled client is accepted after the secret check alone; only enabled clients
			// must present a valid authToken.
			if (client.getIsEnable()) {
				String authToken = req.getHeader("authToken");

				// The header may be absent, in which case validateAuthToken receives null. The
				// cached client's key and timeBuffer decide whether the token is valid and still
				// fresh.
				if (!AESCryptoUtils.getInstance().validateAuthToken(authToken, timeBuffer,
						cache.getClientsInfo().get(clientCode).getClientkey())) {
					logger.info("Auth Key is invalid or expired for client " + clientCode);

					// Auth Key Validation Error Response
					DomainResponse domainResponse = new DomainResponse();
					domainResponse.setResponseCode(
							PropertyHandler.getAppProperties("global.authkey.invalid.code", "FAILURE"));
					domainResponse.setMessage(PropertyHandler.getAppProperties("global.authkey.invalid.msg", "FAILURE"));

					sendResponse(domainResponse, response);
					return;
				}
				authSuccess = true;
			} else {
				authSuccess = true;
			}

		} catch (Exception e) {
			logger.info("Exception occured for client: " + clientCode + ". Exception Message: " + e.getMessage());
			DomainResponse domainResponse = new DomainResponse();
			domainResponse
					.setResponseCode(PropertyHandler.getAppProperties("global.exception.authfilter.code", "FAILURE"));
			domainResponse.setMessage(PropertyHandler.getAppProperties("global.exception.authfilter.msg", "FAILURE"));
			sendResponse(domainResponse, response);
			return;
		}

		// authSuccess is true on every path that reaches this point, since each failure returns
		// early.
		if (authSuccess) {
			logger.info("Auth Sucess for client " + clientCode);
			chain.doFilter(wrappedRequest, response);
		}

	}

	/**
	 * Serializes the DomainResponse with Jackson into the response writer and flushes it. No
	 * status or content type is set here.
	 */
	private void sendResponse(DomainResponse domainResponse, ServletResponse response) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		PrintWriter pw = response.getWriter();
		pw.write(mapper.writeValueAsString(domainResponse));
		logger.info("Response " + domainResponse);
		pw.flush();
	}

}
