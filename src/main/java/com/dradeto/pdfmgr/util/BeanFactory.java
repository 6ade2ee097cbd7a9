/*
 * Holds the Spring application context and the Properties bean named pdfMgrCoreProperties in
 * static fields, so code outside Spring can fetch beans and core properties by name.
 */
package com.dradeto.pdfmgr.util;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BeanFactory implements ApplicationContextAware {

	static final Logger log = LoggerFactory.getLogger(BeanFactory.class);

	private static ApplicationContext ctx;
	private static Properties coreProps;

	/**
	 * Spring calls this once the context is ready; until then getBean logs an error and returns
	 * null, and getProperty returns null. The cast fails if that bean is not a Properties.
	 */
	public void setApplicationContext(ApplicationContext appContext) throws BeansException {
		ctx = appContext;
		coreProps = (Properties) appContext.getBean("pdfMgrCoreProperties");
	}

	/**
	 * This method provides access to the spring context.
	 **/
	public static Object getBean(String name) {
		if (ctx == null) {
			log.error("Context Not Initialized.");
			return null;
		}
		return ctx.getBean(name);
	}

	/**
	 * This method provides access to the core properties.
	 **/
	public static String getProperty(String key) {
		if (coreProps == null) {
			return null;
		}
		return coreProps.getProperty(key);
	}
}
