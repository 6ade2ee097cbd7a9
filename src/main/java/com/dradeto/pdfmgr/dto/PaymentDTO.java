/*
 * Carries one online payment: amount and currency, status, payer id, token, the approve and
 * execute URLs, and dates. It is keyed by a String paymentId, which is the key type
 * AccountDao.getPayment takes, rather than an Integer.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * An online payment (twin of the Payment entity).
 */
public class PaymentDTO extends BaseDTO {

	private static final long serialVersionUID = -4608323406418529375L;

	private String paymentId;

	private Integer userId;

	/**
	 * amount is a boxed Float with a 24-bit significand, so large values lose precision: 16777217
	 * is stored as 16777216.
	 */
	private Float amount;

	/**
	 * currency is free text, and nothing here checks it against a list of currency codes.
	 */
	private String currency;

	private String status;

	private String payerId;

	private String token;

	/**
	 * The URLs are kept as plain Strings and are not parsed or checked.
	 */
	private String approveUrl;

	private String executeUrl;

	private Date createdDate;

	private Date updatedDate;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayerId() {
		return payerId;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public String getExecuteUrl() {
		return executeUrl;
	}

	public void setExecuteUrl(String executeUrl) {
		this.executeUrl = executeUrl;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}
}
