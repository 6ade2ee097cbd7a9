package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "payment": one online payment created at the payment gateway for a user, with
 * the gateway's links and, once the user returns, the payer id, token and final state.
 */
@Entity
@Table(name = "payment")
public class Payment {

	/**
	 * The id the gateway gives the payment; it is set before saving (not generated).
	 */
	@Id
	private String paymentId;

	private Integer userId;

	/**
	 * This is a float, so an amount like 19.99 is stored as the nearest binary value,
	 * 19.9899997... It needs formatting to two decimals wherever an exact text amount is needed.
	 */
	private Float amount;

	/**
	 * A currency code kept as free text; nothing in this class checks it.
	 */
	private String currency;

	/**
	 * The gateway's state, e.g. "created" or "approved".
	 */
	private String status;

	private String payerId;

	private String token;

	/**
	 * Length 1000 because gateway links carry query strings that can be longer than the default
	 * 255 characters.
	 */
	@Column(length = 1000)
	private String approveUrl;

	@Column(length = 1000)
	private String executeUrl;

	private Date createdDate;

	/**
	 * Nothing in this class sets these dates; the caller must set them.
	 */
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
