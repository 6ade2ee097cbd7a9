/*
 * Carries one administrative configuration record as plain mutable properties: an identifier,
 * system, payment and registration types, a fee amount with day and month values, and a creation
 * date. Each getter returns its field exactly as set, with no validation or defaults.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

public class AdminConfigDTO extends BaseDTO {
	
	private static final long serialVersionUID = 4993724052931764005L;
	
	private Integer adminConfigId;
	private String systemType;
	private String paymentType;
	/**
	 * The bean property name is registerationType, matching getRegisterationType and
	 * setRegisterationType, so any binding by property name must use this exact spelling.
	 */
	private String registerationType;
	/**
	 * Wrapper types leave each of these values nullable, and unboxing a null feeAmount, feeDay or
	 * feeMonth throws NullPointerException.
	 */
	private Float feeAmount;
	private Integer feeDay;
	private Integer feeMonth;
	private Date createdDate;

	public Integer getAdminConfigId() {
		return adminConfigId;
	}

	public void setAdminConfigId(Integer adminConfigId) {
		this.adminConfigId = adminConfigId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getRegisterationType() {
		return registerationType;
	}

	public void setRegisterationType(String registerationType) {
		this.registerationType = registerationType;
	}

	public Float getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(Float feeAmount) {
		this.feeAmount = feeAmount;
	}

	public Integer getFeeDay() {
		return feeDay;
	}

	public void setFeeDay(Integer feeDay) {
		this.feeDay = feeDay;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Integer getFeeMonth() {
		return feeMonth;
	}

	public void setFeeMonth(Integer feeMonth) {
		this.feeMonth = feeMonth;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}
	
}
