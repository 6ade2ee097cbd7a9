/*
 * Declares one lookup that returns the user registration mode as a String.
 */
package com.dradeto.pdfmgr.service;

public interface AdminConfigService {

	String getUserRegistrationMode();

}
