/*
 * Declares per-user PDF expiry and print-limit handling. computeExpiryEndDate derives a Date from
 * an UploadedPdfDTO and a UserPdfExpiryDTO record. The create, update and print-limit methods take
 * such a record and return a boolean. Every method declares a checked Exception.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.ReaderRequestDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserPdfExpiryDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public interface UserPdfExpiryService {

	boolean checkExpiry(ReaderRequestDTO readerReqDTO, UserDTO userDTO, UploadedPdfDTO uploadedPdf) throws Exception;
 
	DomainResponse checkPrintLimit(ReaderRequestDTO readerReqDTO, HttpServletRequest httpServletRequest) throws Exception;
	
	Date computeExpiryEndDate(UploadedPdfDTO uploadedPdf,UserPdfExpiryDTO expiryRecord) throws Exception;

	boolean createUserPdfExpiryDetails(UserPdfExpiryDTO expiryRecord) throws Exception;
	
	boolean updateUserPdfExpiryDetails(UserPdfExpiryDTO userPdfExpiryDTO) throws Exception;

	boolean updatePrintLimitsLeft(UserPdfExpiryDTO expiryRecord) throws Exception;
}
