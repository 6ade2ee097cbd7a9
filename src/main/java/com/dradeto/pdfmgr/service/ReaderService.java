/*
 * Declares the reader-side steps: authentication, PDF validation, machine detail updates, activity
 * logging and registration. Methods that take HttpServletRequest are tied to an incoming HTTP
 * call. Several declare a checked Exception that callers must handle. insertPdfReaderActivity
 * takes an existing DomainResponse, so it runs after another step has produced one.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.ReaderRequestDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import javax.servlet.http.HttpServletRequest;

public interface ReaderService {

	DomainResponse readerAuthentication(ReaderRequestDTO readerReqDTO, HttpServletRequest httpServletRequest);

	DomainResponse pdfAuthentication(ReaderRequestDTO readerReqDTO, HttpServletRequest httpServletRequest);

	DomainResponse userAuth(ReaderRequestDTO readerReqDTO) throws Exception;

	DomainResponse updateMachineDetail(ReaderRequestDTO readerReqDTO) throws Exception;

	void insertPdfReaderActivity(DomainResponse response, ReaderRequestDTO readerReqDTO, HttpServletRequest request) throws Exception;

	DomainResponse validatePdf(ReaderRequestDTO readerReqDTO) throws Exception;

	DomainResponse validateReader(ReaderRequestDTO readerReqDTO);

	ReaderRequestDTO updateReaderRequestDTO(ReaderRequestDTO readerReqDTO);

	DomainResponse registerReader(ReaderRequestDTO readerReqDTO, HttpServletRequest httpServletRequest);
}
