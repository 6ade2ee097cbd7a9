/*
 * Holds the username and the two new-password fields of the recovery form as entered. No old
 * password is asked for, and nothing here checks that newPwd equals confirmNewPwd.
 */
package com.dradeto.pdfmgr.dto;

/**
 * The recover-password form reached through a forgot-password token.
 */
public class RecoverPasswordDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String username;
	private String newPwd;
	private String confirmNewPwd;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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
