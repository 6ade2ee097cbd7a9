/*
 * Declares creation, update, deletion and lookup of uploaded PDFs. Lookups work by name, by
 * Integer id or by user. Writes report through DomainResponse.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;

public interface PdfService {

	DomainResponse createPdf(UploadedPdfDTO uploadedPdfDTO);

	UploadedPdfDTO getUploadedPdfByName(String pdfName);

	List<UploadedPdfDTO> getAllUploadedPdfs();

	DomainResponse updatePdf(UploadedPdfDTO uploadedPdfDTO);

	UploadedPdfDTO getUploadedPdfById(Integer uploadedPdfId);

	/**
	 * Takes both a PDF name and a type string and returns the path as a String.
	 */
	String searchPdfPath(String uploadedpdfName, String pdfType);

	/**
	 * downloadPdf and previewPdf take the HttpServletRequest alongside the name and return a whole
	 * ResponseEntity, so status and headers are part of the result, not just the body.
	 */
	ResponseEntity<DomainResponse> downloadPdf(String name, HttpServletRequest request);

	List<GroupUploadedPdfDTO> getGroupUploadedPdfDTOsByUser(UserDTO userDTO);

	List<UploadedPdfDTO> getUploadedPdfsByUser(UserDTO userDTO);

	/**
	 * Returns the same map type as CacheService.getPdfs: a ConcurrentHashMap keyed by String.
	 */
	ConcurrentHashMap< String, UploadedPdfDTO> getAllPdfs();

	DomainResponse deletePdf(UploadedPdfDTO uploadedPdfDTO);

	ResponseEntity<DomainResponse> previewPdf(String name, HttpServletRequest request);
}
