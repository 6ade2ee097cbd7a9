/*
 * Holds a record keyed by a user id and an uploaded PDF id, with first request and last access
 * times, remaining view and print counts, an expiry start and end, an open count and a status. It
 * is a plain bean with no logic. It does not extend BaseDTO and does not override equals or
 * hashCode, so instances compare by reference.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

public class UserPdfExpiryDTO {
	
	private Integer userPdfExpiryId;
	
	private Integer userId;
	
	private Integer uploadedPdfId;
	
	private Date firstPdfRequestOn;
	
	private Date lastAccessedOn;
	
	/**
	 * The remaining counts are nullable wrappers with no lower bound here, so code that decrements
	 * them must check for null and for zero itself.
	 */
	private Integer viewLimitLeft;
	
	private Integer printLimitLeft;
	
	/**
	 * The start and end dates are not checked against each other, so an end before the start is
	 * accepted.
	 */
	private Date expiryStartDate;
	
	private Date expiryEndDate;
	
	private Integer pdfOpenCount;
	
	private String status;

	public Integer getUserPdfExpiryId() {
		return userPdfExpiryId;
	}

	public void setUserPdfExpiryId(Integer userPdfExpiryId) {
		this.userPdfExpiryId = userPdfExpiryId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getUploadedPdfId() {
		return uploadedPdfId;
	}

	public void setUploadedPdfId(Integer uploadedPdfId) {
		this.uploadedPdfId = uploadedPdfId;
	}

	public Date getFirstPdfRequestOn() {
		return firstPdfRequestOn;
	}

	public void setFirstPdfRequestOn(Date firstPdfRequestOn) {
		this.firstPdfRequestOn = firstPdfRequestOn;
	}

	public Date getLastAccessedOn() {
		return lastAccessedOn;
	}

	public void setLastAccessedOn(Date lastAccessedOn) {
		this.lastAccessedOn = lastAccessedOn;
	}

	public Integer getViewLimitLeft() {
		return viewLimitLeft;
	}

	public void setViewLimitLeft(Integer viewLimitLeft) {
		this.viewLimitLeft = viewLimitLeft;
	}

	public Integer getPrintLimitLeft() {
		return printLimitLeft;
	}

	public void setPrintLimitLeft(Integer printLimitLeft) {
		this.printLimitLeft = printLimitLeft;
	}

	public Date getExpiryStartDate() {
		return expiryStartDate;
	}

	public void setExpiryStartDate(Date expiryStartDate) {
		this.expiryStartDate = expiryStartDate;
	}

	public Date getExpiryEndDate() {
		return expiryEndDate;
	}

	public void setExpiryEndDate(Date expiryEndDate) {
		this.expiryEndDate = expiryEndDate;
	}

	public Integer getPdfOpenCount() {
		return pdfOpenCount;
	}

	public void setPdfOpenCount(Integer pdfOpenCount) {
		this.pdfOpenCount = pdfOpenCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
