/*
 * Records one download event as a row in downloadreaderlog, holding user and machine ids, a
 * response string and a download timestamp.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="downloadreaderlog")
public class DownloadReaderLog {

	private Integer downloadReaderId;
	private Integer userId;
	private Integer machineId;
	private String response;
	private Date downloadTime;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Integer getDownloadReaderId() {
		return downloadReaderId;
	}
	public void setDownloadReaderId(Integer downloadReaderId) {
		this.downloadReaderId = downloadReaderId;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getMachineId() {
		return machineId;
	}
	public void setMachineId(Integer machineId) {
		this.machineId = machineId;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public Date getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}
	
	
	
}
