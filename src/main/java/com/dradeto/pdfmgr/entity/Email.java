package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "email": one row per mail sent, holding what is needed to send it again and
 * whether the last attempt succeeded.
 */
@Entity
@Table(name = "email")
public class Email {

	/**
	 * Not generated: the sender sets it (a UUID) before saving.
	 */
	@Id
	private String emailId;

	/**
	 * The address arguments as the send method got them; several addresses are comma separated.
	 */
	private String emailTo;

	/**
	 * These columns use the default JPA length of 255 when the schema is generated. A long list of
	 * comma-separated addresses may not fit, unlike bcc and body, which are TEXT.
	 */
	private String emailCc;

	/**
	 * TEXT because a bcc list of many addresses can exceed the 255-character default.
	 */
	@Column(columnDefinition = "TEXT")
	private String emailBcc;

	private String subject;

	@Column(columnDefinition = "TEXT")
	private String body;

	/**
	 * File name of the attached invoice (under invoice.server.path), or null.
	 */
	private String attachment;

	/**
	 * SUCCESS or FAILURE.
	 */
	private String status;

	/**
	 * Nothing in this class sets these dates; the caller must set them before saving.
	 */
	private Date createdDate;

	private Date modifiedDate;

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getEmailTo() {
		return emailTo;
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	public String getEmailCc() {
		return emailCc;
	}

	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	public String getEmailBcc() {
		return emailBcc;
	}

	public void setEmailBcc(String emailBcc) {
		this.emailBcc = emailBcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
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

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
