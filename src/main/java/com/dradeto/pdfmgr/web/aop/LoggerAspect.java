/*
 * Around advice that logs entry to and exit from the intercepted method, under a logger named for
 * that method's declaring class.
 */
package com.dradeto.pdfmgr.web.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerAspect {

	protected static Logger logger = LoggerFactory.getLogger(LoggerAspect.class);

	public void entryExitPointcut() {

	}

	public Object aroundWebControllers(ProceedingJoinPoint pjp) throws Throwable {
		String fullyQualifiedName = pjp.getSignature().getDeclaringTypeName();
		String methodName = pjp.getSignature().getName();

		// The logger is looked up on each call from the declaring type name, so the log lines
		// carry the intercepted class rather than LoggerAspect.
		logger = LoggerFactory.getLogger(Class.forName(fullyQualifiedName));

		logger.info("Entering method [" + fullyQualifiedName + "." + methodName + "]");

		// If proceed throws, the exception passes straight out and no exit line is logged.
		Object obj = pjp.proceed();

		logger.info("Exiting method [" + fullyQualifiedName + "." + methodName + "]");

		return obj;
	}

}
