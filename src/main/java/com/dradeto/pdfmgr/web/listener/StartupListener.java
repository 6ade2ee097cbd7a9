/*
 * Runs one-time startup work when the servlet context starts. It finds the Spring web application
 * context stored in the servlet context, fetches the StartupService bean and calls
 * performStartupOperations. Any failure stops the application from starting.
 */
package com.dradeto.pdfmgr.web.listener;

import com.dradeto.pdfmgr.service.StartupService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class StartupListener implements ServletContextListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(StartupListener.class);

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	/**
	 * @see
	 * ServletContextListener#contextInitialized(ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent event) {
		WebApplicationContext springContext = WebApplicationContextUtils
				.getWebApplicationContext(event.getServletContext());
		// getWebApplicationContext returns null until Spring's root context has been loaded, so
		// this listener must run after the context loader.
		if (springContext == null) {
			throw new IllegalArgumentException(
					"Spring context has not been initialised. Please initialize spring context before processing further.");
		}

		StartupService service = springContext.getBean(StartupService.class);
		try {
			service.performStartupOperations();
		} catch (Exception e) {
			LOGGER.error("Exception while startup of application.." + e.getMessage());
			// The exception is wrapped with its cause kept, and rethrowing it fails deployment
			// instead of starting half-initialized.
			throw new IllegalStateException("Exception while startup of application..", e);
		}
	}
}
