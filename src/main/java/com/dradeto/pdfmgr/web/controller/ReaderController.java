/*
 * Answers the JSON calls of a reader client under /reader. Reader and PDF authentication, the
 * print-limit check, reader validation and registration are passed straight to ReaderService or
 * UserPdfExpiryService, and their DomainResponse is returned. getFilesList checks the user's
 * credentials itself against the cached user and returns one download URL per PDF the user can
 * reach. download-file streams a PDF through PdfService.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.ReaderRequestDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.service.ReaderService;
import com.dradeto.pdfmgr.service.UserPdfExpiryService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/reader")
public class ReaderController implements PdfManagerConstants {
	@Autowired
	CacheService cache;

	@Autowired
	ReaderService readerService;

	@Autowired
	UserPdfExpiryService userPdfExpiryService;

	@Autowired
	PdfService pdfService;

	@Autowired
	PasswordEncoder passwordEncoder;

	private Log LOGGER = LogFactory.getLog(ReaderController.class);

	/**
	 * Read once when the controller is built; each file URL is this prefix followed directly by
	 * the PDF name, with no separator added.
	 */
	final String downloadUrl = BeanFactory.getProperty("local.server.download.url");

	@RequestMapping(value = "/readerAuthRequest", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse readerAuthRequest(@RequestBody ReaderRequestDTO readerRequestDTO,
			HttpServletRequest request) {
		LOGGER.info("start executing readerAuthRequest"+readerRequestDTO);

		return readerService.readerAuthentication(readerRequestDTO, request);
	}

	@RequestMapping(value = "/pdfAuthRequest", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse pdfAuthRequest(@RequestBody ReaderRequestDTO readerRequestDTO, HttpServletRequest request) {
		LOGGER.info("start executing pdfAuthRequest"+readerRequestDTO);

		return readerService.pdfAuthentication(readerRequestDTO, request);
	}

	@RequestMapping(value = "/printLimitAuthUrl", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse printLimitAuthRequest(@RequestBody ReaderRequestDTO readerRequestDTO,
			HttpServletRequest request) throws Exception {
		// The log line reads getPdfName before delegating, so a request body that binds to null
		// fails here with a NullPointerException.
		LOGGER.info("start executing printLimitAuthUrl " + readerRequestDTO.getPdfName());

		return userPdfExpiryService.checkPrintLimit(readerRequestDTO, request);
	}

	@RequestMapping(value = "/getFilesList", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse getFilesList(@RequestBody ReaderRequestDTO readerRequestDTO, HttpServletRequest request)
			throws Exception {
		LOGGER.info("start executing getFilesList " + readerRequestDTO.getUserName());

		// An unknown user name is rejected before any password is checked.
		UserDTO userDTO = cache.getUsers().get(readerRequestDTO.getUserName());
		if (userDTO == null) {
			LOGGER.info("username not found " + readerRequestDTO.getUserName());
			return new DomainResponse("FAILURE", "username.not.found");
		}
		// The reader signs in as the user: the password, an active user and an active reader
		if (readerRequestDTO.getPassword() == null || !passwordEncoder.matches(readerRequestDTO.getPassword(), userDTO.getPassword())
				|| readerService.userAuth(readerRequestDTO) != null) {
			// The checks short-circuit: a null password is refused before matches runs, and
			// userAuth is consulted only after the password matches, with any non-null result
			// treated as failure.
			LOGGER.info("getFilesList: user not authenticated " + readerRequestDTO.getUserName());
			return new DomainResponse("FAILURE", "userAuth.failure");
		}

		List<String> fileNames = new ArrayList<>();
		// PDFs are found through the cached user, the same lookup viewAllPdfsUser uses for users
		// without the view-all flag.
		List<UploadedPdfDTO> pdfList = pdfService.getUploadedPdfsByUser(userDTO);
		// null when the user's groups hold no pdf
		for (UploadedPdfDTO uploadedPdfDTO : pdfList == null ? new ArrayList<UploadedPdfDTO>() : pdfList) {
			// Example: with the prefix P and a PDF named "guide.pdf", the list gets P followed by
			// "guide.pdf".
			fileNames.add(downloadUrl + uploadedPdfDTO.getUploadedpdfName());
		}

		DomainResponse domainResponse = new DomainResponse("SUCCESS", "getFilesList.successfully");
		domainResponse.setFileNames(fileNames);
		LOGGER.info(domainResponse);
		return domainResponse;
	}

	/**
	 * The params condition means a GET without a filename parameter does not match this handler.
	 */
	@RequestMapping(value = "/download-file", params = "filename", method = RequestMethod.GET)
	public ResponseEntity downloadFile(@RequestParam(value = "filename") String uploadedpdfName,
			HttpServletRequest request, HttpServletResponse response)
			throws SQLException, DataAccessException, Exception {
		LOGGER.info("Request In get download-file " + uploadedpdfName);
		ResponseEntity responseEntity = pdfService.downloadPdf(uploadedpdfName, request);
		HttpStatus status = responseEntity.getStatusCode();
		// As in PdfController, a BAD_REQUEST from the service becomes an exception rather than a
		// returned entity.
		if (status.equals(HttpStatus.BAD_REQUEST)) {
			throw new Exception();
		}
		LOGGER.info("Response In get download-file " + responseEntity.toString());
		return responseEntity;
	}

	@RequestMapping(value = "/validateReader", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse validateReader(@RequestBody ReaderRequestDTO readerRequestDTO) {
		LOGGER.info("start executing pdfAuthRequest"+readerRequestDTO);
		// Unlike the other reader calls, this one receives no HttpServletRequest, so ReaderService
		// validates from the request body alone.
		return readerService.validateReader(readerRequestDTO);
	}

	@RequestMapping(value = "/registerReader", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse registerReader(@RequestBody ReaderRequestDTO readerRequestDTO, HttpServletRequest request) {
		LOGGER.info("start executing registerReader"+readerRequestDTO);
		// The HttpServletRequest is passed along with the body for ReaderService to use during
		// registration.
		return readerService.registerReader(readerRequestDTO, request);
	}

}
