/*
 * Carries one row of a user's account history: the fee figures and status after a transaction, its
 * document numbers and its dates. Like the other DTOs, it is a plain bean with no checks, so null
 * fields pass through unchanged.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * One account history row (twin of the AccountLog entity), shown on the account history page.
 */
public class AccountLogDTO extends BaseDTO {

	/**
	 * Has its own serialVersionUID, independent of AccountDTO's; keep it fixed so instances
	 * serialized earlier stay readable.
	 */
	private static final long serialVersionUID = -2270958431706135586L;

	/**
	 * Identifies the log row itself, while accountId and userId identify the account and user it
	 * belongs to.
	 */
	private Integer accountLogId;

	private Integer accountId;

	private Integer userId;

	/**
	 * Boxed Float amounts may be null, and unboxing one in arithmetic throws NullPointerException.
	 */
	private Float feeAmount;

	private Float feeBalance;

	private String feeStatus;

	private String invoiceNo;

	private String receiptNo;

	private String transactionType;

	/**
	 * These Dates are mutable and shared by reference with whoever set or read them.
	 */
	private Date transactionDate;

	private Date createdDate;

	public Integer getAccountLogId() {
		return accountLogId;
	}

	public void setAccountLogId(Integer accountLogId) {
		this.accountLogId = accountLogId;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Float getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(Float feeAmount) {
		this.feeAmount = feeAmount;
	}

	public Float getFeeBalance() {
		return feeBalance;
	}

	public void setFeeBalance(Float feeBalance) {
		this.feeBalance = feeBalance;
	}

	public String getFeeStatus() {
		return feeStatus;
	}

	public void setFeeStatus(String feeStatus) {
		this.feeStatus = feeStatus;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
