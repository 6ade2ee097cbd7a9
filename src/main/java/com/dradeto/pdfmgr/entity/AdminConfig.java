/*
 * Holds one JPA-mapped row of the adminconfig table. The row has a system type, payment and
 * registration types, a fee amount with a fee day and month, and a creation date, each read and
 * written through plain getter and setter pairs. Because @Id sits on a field, the persistence
 * provider reads and writes the fields directly rather than going through the accessors.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "adminconfig")
public class AdminConfig {

	/**
	 * No generator is declared, so the caller must set this id before the entity is persisted.
	 */
	@Id
	private Integer adminConfigId;
	private String systemType;
	private String paymentType;
	private String registerationType;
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
