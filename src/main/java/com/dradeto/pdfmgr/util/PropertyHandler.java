package com.dradeto.pdfmgr.util;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyHandler {
	private static Log log = LogFactory.getLog(PropertyHandler.class);
    /**
     * Loaded once when the class is first used; a missing bundle makes class initialisation fail,
     * not each lookup.
     */
    private static ResourceBundle responseMessages = ResourceBundle.getBundle("responseMessages");
	
	private PropertyHandler() {

	}
	
	/**
	 * Returns the value of a property defined in the responseMessages bundle,
	 * or the given default when it cannot be read.
	 */
	public static String getAppProperties(final String propKey, final String defaultValue) {

		log.debug("GETTING VALUES FROM RESOURCE BUNDLE" + " for Key - "+propKey);
		
		try {
			
			return responseMessages.getString(propKey);
			
		} catch(Exception ex) {
			log.error("Exception occured while fetching Message Property: "+propKey);
			return defaultValue;
		}
		
	}
}
