package com.dradeto.pdfmgr.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Result of an operation: a response code (SUCCESS or FAILURE) and a message, which is a key of
 * responseMessages.properties or plain text. Sent as JSON to the reader app and put in models and
 * flash attributes (hence Serializable) for the views.
 */
public class DomainResponse implements Serializable {

	/**
	 * A fixed id keeps instances held in sessions and flash attributes readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 8120742339151528367L;

	private String responseCode;

	private String message;

	private String errorMessage;

	private String approveUrl;

	/**
	 * Null unless set; callers reading it must allow for null, not only for an empty list.
	 */
	private List<String> fileNames;

	/**
	 * Software name to process name.
	 */
	private Map<String, String> blockedSoftwares;

	private String username;

	/**
	 * No-argument constructor for callers and mappers that fill the fields one by one.
	 */
	public DomainResponse() {
	}

	/**
	 * Every field other than the code and message stays null.
	 */
	public DomainResponse(String responseCode, String message) {
		this.responseCode = responseCode;
		this.message = message;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}

	public Map<String, String> getBlockedSoftwares() {
		return blockedSoftwares;
	}

	public void setBlockedSoftwares(Map<String, String> blockedSoftwares) {
		this.blockedSoftwares = blockedSoftwares;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
