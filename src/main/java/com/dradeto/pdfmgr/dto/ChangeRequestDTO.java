/*
 * Carries a device release request with both the ids and the names of the machine and the user, so
 * a list can show the names directly. Status is free text, and this bean does not restrict its
 * values.
 */
package com.dradeto.pdfmgr.dto;

import java.util.Date;

/**
 * A user's request to free a device, as listed and edited by the admin.
 */
public class ChangeRequestDTO extends BaseDTO {

	/**
	 * serialVersionUID is 1L, as in the other hand-written DTOs; changing it breaks reading
	 * instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	private Integer requestId;
	private Integer machineId;
	private String machineName;
	private Integer userId;
	private String userName;
	private String status;
	/**
	 * createdDate and modifiedDate are mutable Date objects kept by reference.
	 */
	private Date createdDate;
	private Date modifiedDate;

	public Integer getRequestId() {
		return requestId;
	}

	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

	public Integer getMachineId() {
		return machineId;
	}

	public void setMachineId(Integer machineId) {
		this.machineId = machineId;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
