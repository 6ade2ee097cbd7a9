/*
 * Carries one invoice record: its id, the user it belongs to, the invoice number and the creation
 * date, with no checks on any of them.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * A generated invoice (twin of the InvoiceDetail entity).
 */
public class InvoiceDetailDTO extends BaseDTO {

	private static final long serialVersionUID = 6517320984451765902L;

	private Integer invoiceDetailId;

	private Integer userId;

	/**
	 * invoiceNo is a String, the same type as AccountDTO.invoiceNo, so the value can be copied
	 * between the two without conversion.
	 */
	private String invoiceNo;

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
