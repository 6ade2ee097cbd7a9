/*
 * Describes an uploaded PDF as a row of uploadedpdf. The row holds names, a description, audit
 * users and dates, a status, view and print limits, screenshot and preview flags, several expiry
 * settings, a file size and a set of group links. Every member besides the id and the group set is
 * a plain column behind a getter and setter, with field access because @Id sits on a field. Saving
 * or deleting a PDF carries its group links along through the cascade on groupPdf.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "uploadedpdf")
public class UploadedPdf {

	/**
	 * The database assigns this on insert, so it is null on a new object until that object has
	 * been persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer uploadedpdfId;
	
	private String uploadedpdfName;
	
	private String description;
	
	private Integer createdBy;
	
	private Date createdDate;
	
	private Integer modifiedBy;
	
	private Date modifiedDate;
	
	private String status;
	
	private Integer viewLimit;
	
	private Integer printLimit;
	
	private Boolean allowScreenshot;
	
	/**
	 * This class keeps no link between expiryBy and the three expiry fields that follow, enforces
	 * no rule among them, and lets each be set independently.
	 */
	private String expiryBy;
	
	private String uniquePdfId;
	
	private Date expiryInDate;
	
	private Integer expiryInDays;
	
	private Integer expiryInHours;
	
	private Boolean preview;
	
	private String previewPdfName;
	
	/**
	 * Stored as a string, so any database ordering on it compares text rather than numbers.
	 */
	private String fileSize;
	
	/**
	 * The join column uploadedpdfId lives in the GroupUploadedPdf table and holds this PDF's id.
	 * EAGER loads the set whenever a PDF is loaded, and SUBSELECT fetches the sets of all PDFs
	 * returned by one query in a single extra query. CascadeType.ALL makes persist, merge, remove
	 * and refresh on the PDF reach its group rows.
	 */
	@OneToMany(fetch=FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name="uploadedpdfId")
	@Fetch(value = FetchMode.SUBSELECT)
	private Set<GroupUploadedPdf> groupPdf;
	
	

	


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
	
	public String getUniquePdfId() {
		return uniquePdfId;
	}

	public void setUniquePdfId(String uniquePdfId) {
		this.uniquePdfId = uniquePdfId;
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

	public Set<GroupUploadedPdf> getGroupPdf() {
		return groupPdf;
	}

	public void setGroupPdf(Set<GroupUploadedPdf> groupPdf) {
		this.groupPdf = groupPdf;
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

	public String getExpiryBy() {
		return expiryBy;
	}

	public void setExpiryBy(String expiryBy) {
		this.expiryBy = expiryBy;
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

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
}
