/*
 * Describes one uploaded PDF: stored metadata, audit fields, view and print limits, group
 * membership, expiry settings, preview settings and the multipart uploads themselves. Identity for
 * equals and hashCode rests only on the numeric id and the name, so two instances with the same
 * pair are interchangeable in hash-based collections whatever their other fields hold. Apart from
 * those two methods the class is plain accessors with no validation.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.web.multipart.MultipartFile;

public class UploadedPdfDTO extends BaseDTO {

	private static final long serialVersionUID = 5704311920606229732L;
	private Integer uploadedpdfId;
	private String uploadedpdfName;
	private String description;
	private Integer createdBy;
	private Date createdDate;
	private Integer modifiedBy;
	private Date modifiedDate;
	private String status;

	/**
	 * The limits are nullable wrappers, and nothing here checks them for range or sign, so callers
	 * must null-check before unboxing.
	 */
	private Integer viewLimit;
	private Integer printLimit;
	private Boolean allowScreenshot;

	/**
	 * groupPdf holds group link DTOs while groupNames holds plain names. The class keeps no link
	 * between the two collections, and the setters store the caller's collection reference
	 * directly.
	 */
	private Set<GroupUploadedPdfDTO> groupPdf;
	private List<String> groupNames;

	/**
	 * Spring MultipartFile for the main upload. Its content is read through that interface rather
	 * than held as bytes in this object.
	 */
	private MultipartFile pdfFile;
	private String uniquePdfId;
	
	// PDF life cycle properties
	private String expiryBy;
	/**
	 * The date, day and hour expiry fields are independent properties, and nothing here makes them
	 * exclusive or checks them against expiryBy.
	 */
	private Date expiryInDate;
	private Integer expiryInDays;
	private Integer expiryInHours;
	
	// preview properties
	private Boolean preview;
	private String previewPdfName;
	private MultipartFile pdfPreviewFile;
	
	/**
	 * The size is kept as text, so it carries whatever format the setter received.
	 */
	private String fileSize;
	
	public List<String> getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(List<String> groupNames) {
		this.groupNames = groupNames;
	}

	public Integer getUploadedpdfId() {
		return uploadedpdfId;
	}

	public void setUploadedpdfId(Integer uploadedpdfId) {
		this.uploadedpdfId = uploadedpdfId;
	}

	public String getUploadedpdfName() {
		return uploadedpdfName;
	}

	public void setUploadedpdfName(String uploadedpdfName) {
		this.uploadedpdfName = uploadedpdfName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Integer getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MultipartFile getPdfFile() {
		return pdfFile;
	}

	public void setPdfFile(MultipartFile pdfFile) {
		this.pdfFile = pdfFile;
	}

	public String getUniquePdfId() {
		return uniquePdfId;
	}

	public void setUniquePdfId(String uniquePdfId) {
		this.uniquePdfId = uniquePdfId;
	}

	public Integer getViewLimit() {
		return viewLimit;
	}

	public void setViewLimit(Integer viewLimit) {
		this.viewLimit = viewLimit;
	}

	public Integer getPrintLimit() {
		return printLimit;
	}

	public void setPrintLimit(Integer printLimit) {
		this.printLimit = printLimit;
	}

	public Boolean getAllowScreenshot() {
		return allowScreenshot;
	}

	public void setAllowScreenshot(Boolean allowScreenshot) {
		this.allowScreenshot = allowScreenshot;
	}

	public Set<GroupUploadedPdfDTO> getGroupPdf() {
		return groupPdf;
	}

	public void setGroupPdf(Set<GroupUploadedPdfDTO> groupPdf) {
		this.groupPdf = groupPdf;
	}

	public String getExpiryBy() {
		return expiryBy;
	}

	public void setExpiryBy(String expiryBy) {
		this.expiryBy = expiryBy;
	}

	public Integer getExpiryInHours() {
		return expiryInHours;
	}

	public void setExpiryInHours(Integer expiryInHours) {
		this.expiryInHours = expiryInHours;
	}

	public Date getExpiryInDate() {
		return expiryInDate;
	}

	public void setExpiryInDate(Date expiryInDate) {
		this.expiryInDate = expiryInDate;
	}

	public Integer getExpiryInDays() {
		return expiryInDays;
	}

	public void setExpiryInDays(Integer expiryInDays) {
		this.expiryInDays = expiryInDays;
	}

	public Boolean getPreview() {
		return preview;
	}

	public void setPreview(Boolean preview) {
		this.preview = preview;
	}

	public String getPreviewPdfName() {
		return previewPdfName;
	}

	public void setPreviewPdfName(String previewPdfName) {
		this.previewPdfName = previewPdfName;
	}

	public MultipartFile getPdfPreviewFile() {
		return pdfPreviewFile;
	}

	public void setPdfPreviewFile(MultipartFile pdfPreviewFile) {
		this.pdfPreviewFile = pdfPreviewFile;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int hashCode() {
		// Combines the two identity fields with the usual 31 multiplier, with null counting as 0.
		// For id 5 and a null name: 31*1+5 = 36, then 31*36+0 = 1116.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((uploadedpdfId == null) ? 0 : uploadedpdfId.hashCode());
		// Changing uploadedpdfId or uploadedpdfName after the object is put in a HashSet or used
		// as a HashMap key leaves it under the old hash, where lookups miss it.
		result = prime * result
				+ ((uploadedpdfName == null) ? 0 : uploadedpdfName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals an UploadedPdfDTO even when
		// its fields match.
		if (getClass() != obj.getClass())
			return false;
		UploadedPdfDTO other = (UploadedPdfDTO) obj;
		// Two null ids match, so two instances without an id that share a name compare equal.
		if (uploadedpdfId == null) {
			if (other.uploadedpdfId != null)
				return false;
		} else if (!uploadedpdfId.equals(other.uploadedpdfId))
			return false;
		if (uploadedpdfName == null) {
			if (other.uploadedpdfName != null)
				return false;
		} else if (!uploadedpdfName.equals(other.uploadedpdfName))
			return false;
		return true;
	}
	
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
}
