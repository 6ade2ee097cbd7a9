/*
 * Bundles the fields of a reader request: user name and password, the PDF name and unique id, an
 * active-check flag, a reader version id and nested machine details. All of them are set and read
 * through plain accessors.
 */
package com.dradeto.pdfmgr.dto;

public class ReaderRequestDTO extends BaseDTO {

	private static final long serialVersionUID = -5540215161154068120L;
	private String userName;
	private String password;
	private String pdfName;
	private String uniquePdfId;
	/**
	 * Boolean wrapper, so it may be null as well as true or false, and unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean checkActive;
	private String readerVersionId;
	
	private MachineDetailDTO machineDetail;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPdfName() {
		return pdfName;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public String getUniquePdfId() {
		return uniquePdfId;
	}

	public void setUniquePdfId(String uniquePdfId) {
		this.uniquePdfId = uniquePdfId;
	}

	public MachineDetailDTO getMachineDetail() {
		return machineDetail;
	}

	public void setMachineDetail(MachineDetailDTO machineDetail) {
		this.machineDetail = machineDetail;
	}

	public Boolean getCheckActive() {
		return checkActive;
	}

	public void setCheckActive(Boolean checkActive) {
		this.checkActive = checkActive;
	}

	public String getReaderVersionId() {
		return readerVersionId;
	}

	public void setReaderVersionId(String readerVersionId) {
		this.readerVersionId = readerVersionId;
	}

	@Override
	public String toString() {
		// Prints the password as a fixed **** so logging the object never shows it.
		// readerVersionId is left out of the text, and a null machineDetail appears as the word
		// null.
		return "ReaderRequestDTO [userName=" + userName + ", password="
				+ "****" + ", pdfName=" + pdfName + ", uniquePdfId="
				+ uniquePdfId + ", checkActive=" + checkActive
				+ ", machineDetail=" + machineDetail + "]";
	}
}
