package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "groupuploadedpdf": one row links one pdf to one group. The uploadedpdfId column
 * is also the join column of UploadedPdf.groupPdf.
 */
@Entity
@Table(name = "groupuploadedpdf")
public class GroupUploadedPdf {

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer groupUploadedPdfId;

	/**
	 * These are plain id columns with no relations, so one pdf in three groups takes three rows.
	 * Nothing here stops the same pair from being stored twice.
	 */
	private Integer groupId;
	/**
	 * The column name comes from this field name, so renaming the field renames the column that
	 * UploadedPdf.groupPdf joins on.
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
