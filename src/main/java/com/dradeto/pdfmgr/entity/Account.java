package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "account": the fee account of one user (one row per userId), holding the
 * current dues, the fee status and the last invoice and receipt file names.
 */
@Entity
@Table(name = "account")
public class Account {

	/**
	 * Assigned by the database on insert; null on a new account until it is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer accountId;

	/**
	 * This is a plain id column with no JPA relation. Loading an account never loads the user, and
	 * userName is not kept in step with the user row by this class.
	 */
	private Integer userId;

	private String userName;

	/**
	 * Float wrappers like AdminConfig.feeAmount; callers add them unboxed, so they must not be null.
	 */
	private Float feeAmount;

	/**
	 * These are floats, so sums carry binary rounding. For example, 0.1f + 0.2f is not exactly
	 * 0.3f, so compare balances with a tolerance or after rounding.
	 */
	private Float feeBalance;

	private Float feeAmountLastMonth;

	/**
	 * A PdfManagerConstants.FEE_STATUS name.
	 */
	private String feeStatus;

	private Date feeDate;

	/**
	 * Month number (1-12) the fee was last charged for.
	 */
	private Integer feeLastMonth;

	/**
	 * Boolean wrappers are null on rows where the column was never set. Unboxing them in an if
	 * throws NullPointerException, so compare with Boolean.TRUE.
	 */
	private Boolean feeAdjusted;

	private Boolean feeDateAdjusted;

	private Boolean invoiceGenerated;

	/**
	 * File names under invoice.server.path and receipt.server.path.
	 */
	private String invoiceNo;

	private String receiptNo;

	/**
	 * A PdfManagerConstants.PAYMENT_TYPE name (ONLINE or OFFLINE).
	 */
	private String transactionType;

	private Date transactionDate;

	/**
	 * Nothing in this class fills these dates. They stay null unless the caller sets them before
	 * saving.
	 */
	private Date createdDate;

	private Date updatedDate;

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
}
