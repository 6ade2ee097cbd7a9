/*
 * Implements the startup hook by writing a banner line to the log and doing nothing else.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.service.StartupService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class StartupServiceImpl implements StartupService {
	private static final Logger LOGGER = LoggerFactory.getLogger(StartupServiceImpl.class);

	@Override
	public void performStartupOperations() throws Exception {
		LOGGER.info("********* Performing startup operation ***************");
	}
	
}
