/*
 * Carries one user's fee account state between the layers, together with the document numbers and
 * type of the last transaction. The class is a plain bean: every getter returns the field itself
 * and every setter stores its argument unchanged, so nothing is validated, defaulted or copied
 * here.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

import org.springframework.web.multipart.MultipartFile;

/**
 * Fee account of a user (twin of the Account entity) and the form bean of the account and
 * offline payment pages; receipt carries the uploaded receipt file during a request only.
 */
public class AccountDTO extends BaseDTO {

	/**
	 * Fixed serialVersionUID: changing it makes instances that were serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3861409761235802417L;

	private Integer accountId;

	private Integer userId;

	private String userName;

	/**
	 * Money amounts are boxed Float: null means not set, and unboxing a null value in arithmetic
	 * throws NullPointerException. Float has a 24-bit significand, so 16777217 is stored as
	 * 16777216.
	 */
	private Float feeAmount;

	private Float feeBalance;

	private Float feeAmountLastMonth;

	private String feeStatus;

	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changing a Date taken
	 * from a getter also changes this DTO.
	 */
	private Date feeDate;

	/**
	 * Held as a plain Integer, separate from feeDate; nothing here ties the two together or limits
	 * the range.
	 */
	private Integer feeLastMonth;

	/**
	 * Boxed Boolean flags have three states, true, false and null; testing them with
	 * Boolean.TRUE.equals(...) avoids a NullPointerException when the value is null.
	 */
	private Boolean feeAdjusted;

	private Boolean feeDateAdjusted;

	private Boolean invoiceGenerated;

	/**
	 * Invoice and receipt numbers are text, so they compare and sort as strings: "10" sorts before
	 * "9".
	 */
	private String invoiceNo;

	private String receiptNo;

	private String transactionType;

	private Date transactionDate;

	private Date createdDate;

	private Date updatedDate;

	/**
	 * Not mapped to the entity. MultipartFile is not Serializable, so clear it before this DTO is
	 * serialized.
	 */
	private MultipartFile receipt;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public Float getFeeAmountLastMonth() {
		return feeAmountLastMonth;
	}

	public void setFeeAmountLastMonth(Float feeAmountLastMonth) {
		this.feeAmountLastMonth = feeAmountLastMonth;
	}

	public String getFeeStatus() {
		return feeStatus;
	}

	public void setFeeStatus(String feeStatus) {
		this.feeStatus = feeStatus;
	}

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public Integer getFeeLastMonth() {
		return feeLastMonth;
	}

	public void setFeeLastMonth(Integer feeLastMonth) {
		this.feeLastMonth = feeLastMonth;
	}

	public Boolean getFeeAdjusted() {
		return feeAdjusted;
	}

	public void setFeeAdjusted(Boolean feeAdjusted) {
		this.feeAdjusted = feeAdjusted;
	}

	public Boolean getFeeDateAdjusted() {
		return feeDateAdjusted;
	}

	public void setFeeDateAdjusted(Boolean feeDateAdjusted) {
		this.feeDateAdjusted = feeDateAdjusted;
	}

	public Boolean getInvoiceGenerated() {
		return invoiceGenerated;
	}

	public void setInvoiceGenerated(Boolean invoiceGenerated) {
		this.invoiceGenerated = invoiceGenerated;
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

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public MultipartFile getReceipt() {
		return receipt;
	}

	public void setReceipt(MultipartFile receipt) {
		this.receipt = receipt;
	}
}
