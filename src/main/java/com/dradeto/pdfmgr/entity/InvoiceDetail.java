package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "invoicedetail": one row per generated invoice PDF of a user.
 */
@Entity
@Table(name = "invoicedetail")
public class InvoiceDetail {

	/**
	 * Assigned by the database on insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer invoiceDetailId;

	/**
	 * This is a plain column with no relation to the user. Each invoice adds a row, so several
	 * rows may share a userId.
	 */
	private Integer userId;

	/**
	 * File name of the invoice under invoice.server.path.
	 */
	private String invoiceNo;

	/**
	 * Nothing in this class sets it; the caller must set it before saving.
	 */
	private Date createdDate;

	public Integer getInvoiceDetailId() {
		return invoiceDetailId;
	}

	public void setInvoiceDetailId(Integer invoiceDetailId) {
		this.invoiceDetailId = invoiceDetailId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
