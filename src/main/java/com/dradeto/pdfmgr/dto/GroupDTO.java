/*
 * Carries one group for the group pages and the layers below. Every accessor reads or writes its
 * field directly, with no checks or defaults, so a new group has a null groupId until something
 * sets it.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * A group as its forms see it; emailSubject and emailBody only carry the group e-mail form and are
 * not stored.
 */
public class GroupDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Integer groupId;
	/**
	 * GroupDao.getGroupByGroupName returns a single Group for a name, so the name is what that
	 * lookup uses to tell groups apart.
	 */
	private String groupName;
	private String description;
	private String status;
	private Date createdDate;
	/**
	 * modifiedBy is a bare Integer; nothing here links it to a user record. modifiedDate is a
	 * mutable Date held by reference.
	 */
	private Integer modifiedBy;
	private Date modifiedDate;
	private String emailSubject;
	private String emailBody;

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

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}
}
