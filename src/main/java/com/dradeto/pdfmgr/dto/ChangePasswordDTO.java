/*
 * Holds the three password fields of the change-password form as entered. Nothing here checks
 * oldPwd or compares newPwd with confirmNewPwd, so that must happen before the values are used.
 */
package com.dradeto.pdfmgr.dto;

/**
 * The change-password form of a logged-in user.
 */
public class ChangePasswordDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String oldPwd;
	private String newPwd;
	private String confirmNewPwd;

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getConfirmNewPwd() {
		return confirmNewPwd;
	}

	public void setConfirmNewPwd(String confirmNewPwd) {
		this.confirmNewPwd = confirmNewPwd;
	}
}
