/*
 * Declares one startup hook that may throw a checked Exception to its caller.
 */
package com.dradeto.pdfmgr.service;

public interface StartupService {
	
	void performStartupOperations() throws Exception;

}
