/*
 * Supplies the user registration mode read through ConfigDao, and falls back to the ADMIN
 * registration type name when the read throws.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.ConfigDao;
import com.dradeto.pdfmgr.service.AdminConfigService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Class AdminConfigServiceImpl implements AdminConfigService
 */
@Service("adminConfig")
public class AdminConfigServiceImpl implements AdminConfigService {

	/** The logger. */
	private Log LOGGER = LogFactory.getLog(AdminConfigServiceImpl.class);
	
	@Autowired
	private ConfigDao configDao;
	
	
	@Override
	public String getUserRegistrationMode() {
		
		LOGGER.info("service: start executing getuserRegistrationMode");
		// Only an exception triggers the ADMIN fallback below. A null returned by the DAO is
		// passed through to the caller unchanged.
		try {
			return configDao.getUserRegistrationMode();
		} catch (Exception e) {
			LOGGER.error("error while fetching UserRegistrationMode ",e);
		}
		
		return PdfManagerConstants.REGISTRATION_TYPE.ADMIN.name();
	}

	
}
