/*
 * Carries one device entry: the owner by id and name, the machine name, the MAC address, a status
 * and audit fields. There are only plain accessors, so nothing normalizes the MAC address: "AA-BB"
 * and "aa:bb" stay different strings and compare unequal.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * A device of a user; also the "machineDetail" object (machineName, macAddress) in the reader's JSON
 * requests.
 */
public class MachineDetailDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Integer machineId;
	private Integer userId;
	private String userName;
	private String machineName;
	/**
	 * String equality is case-sensitive, so any comparison of this field depends on both sides
	 * using the same letter case and separators.
	 */
	private String macAddress;
	private String description;
	/**
	 * status is free text, and this bean enforces no allowed set of values.
	 */
	private String status;
	/**
	 * createdBy is a bare Integer with no link to a user object in this bean.
	 */
	private Integer createdBy;
	private Date createdDate;
	private Date modifiedDate;

	public Integer getMachineId() {
		return machineId;
	}

	public void setMachineId(Integer machineId) {
		this.machineId = machineId;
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

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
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
