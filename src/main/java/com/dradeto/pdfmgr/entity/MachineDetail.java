/*
 * Holds one machinedetail row as a plain JPA entity: each field is a column of the same name, read
 * and written through getters and setters with no checks. Its machineId is the value
 * ChangeRequest.machineId refers to, and the owner is stored both as userId and as userName, with
 * no JPA relation to the user.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "machinedetail": a device of a user that may run the reader. Status is one of
 * PdfManagerConstants.DEVICE_STATUS; macAddress is filled when the reader first registers.
 */
@Entity
@Table(name = "machinedetail")
public class MachineDetail {

	/**
	 * Generated by the database on insert; null on a new device until it is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer machineId;

	private Integer userId;
	/**
	 * Kept as its own column beside userId, so nothing here keeps the two in step.
	 */
	private String userName;
	private String machineName;
	/**
	 * Null on a new object until it is set.
	 */
	private String macAddress;
	private String description;
	/**
	 * Free text; the type does not limit it to DEVICE_STATUS names.
	 */
	private String status;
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
