package com.dradeto.pdfmgr.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Sends any request that arrives with a freshly created session to the login page instead of
 * letting it reach its handler.
 */
public class SessionValidationInterceptor extends HandlerInterceptorAdapter {
	
	private static final Logger logger = LoggerFactory.getLogger(SessionValidationInterceptor.class);

	/**
	 * Method will be executed on all request
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("intercepting the request...");
		}
		// If session is new means, its invalid state.. So return to login page
		if (request.getSession().isNew()) {
			// getSession() creates a session when none exists, so a request with no session at all
			// also lands here.
			logger.error("Session expired..Redirecting to login page...");
			response.sendRedirect("login");
			// False stops the chain, so the handler never runs after the redirect.
			return false;
		}

		return true;
	}

}
