/*
 * Holds one pdfreaderactivity row as a plain JPA entity: each field is a column of the same name,
 * written and read through getters and setters with no checks. User, device and pdf are stored as
 * names rather than ids, so a row has no JPA link to User, MachineDetail or any pdf entity.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "pdfreaderactivity": one row per reader call (READER_OPEN or PDF_OPEN) with the
 * answer it got.
 */
@Entity
@Table(name = "pdfreaderactivity")
public class PdfReaderActivity {

	/**
	 * Generated by the database on insert; null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer activityId;

	private String userName;
	private String machineName;
	private String pdfName;
	/**
	 * Free text; the type itself accepts any string, not only the two activity codes.
	 */
	private String activityCode;
	private String ipAddress;
	/**
	 * The only time column here; there is no createdDate as in the other entities.
	 */
	private Date activityTime;
	private String responseCode;
	private String responseMessage;

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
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

	public String getPdfName() {
		return pdfName;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Date getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(Date activityTime) {
		this.activityTime = activityTime;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
