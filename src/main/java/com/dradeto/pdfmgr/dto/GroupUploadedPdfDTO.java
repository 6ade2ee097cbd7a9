/*
 * Carries one group-to-pdf link as three Integer ids, the form that PdfDao.getPdfByGroupPdfs
 * takes.
 */
package com.dradeto.pdfmgr.dto;

/**
 * Link of a pdf to a group, as in UploadedPdf.groupPdf.
 */
public class GroupUploadedPdfDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Integer groupUploadedPdfId;
	private Integer groupId;
	/**
	 * The property is spelled uploadedpdfId, so bean property access must use getUploadedpdfId and
	 * setUploadedpdfId as written.
	 */
	private Integer uploadedpdfId;

	public Integer getGroupUploadedPdfId() {
		return groupUploadedPdfId;
	}

	public void setGroupUploadedPdfId(Integer groupUploadedPdfId) {
		this.groupUploadedPdfId = groupUploadedPdfId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getUploadedpdfId() {
		return uploadedpdfId;
	}

	public void setUploadedpdfId(Integer uploadedpdfId) {
		this.uploadedpdfId = uploadedpdfId;
	}
}
