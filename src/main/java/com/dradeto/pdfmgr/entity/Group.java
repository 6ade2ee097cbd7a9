/*
 * Holds one pdfgroup row as a plain JPA entity: every field is a column of the same name, read and
 * written through getters and setters that do no checks. Groups are tied to pdfs and users through
 * separate rows, such as GroupUploadedPdf, that store this groupId, not through relations on this
 * class.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "pdfgroup" (GROUP is a reserved word in SQL). Status is one of
 * PdfManagerConstants.GROUP_STATUS.
 */
@Entity
@Table(name = "pdfgroup")
public class Group {

	/**
	 * Generated by the database on insert; null until the group is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer groupId;

	private String groupName;
	private String description;
	/**
	 * Free text, so any string is accepted, not only GROUP_STATUS names.
	 */
	private String status;
	private Date createdDate;
	/**
	 * A bare Integer with no mapping to another entity; unlike MachineDetail there is no createdBy
	 * column.
	 */
	private Integer modifiedBy;
	private Date modifiedDate;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
}
