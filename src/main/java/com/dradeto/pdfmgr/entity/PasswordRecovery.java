/*
 * Holds one passwordrecovery row as a plain JPA entity: each field is a column of the same name,
 * set and read through getters and setters that do no checks. The class only stores the used flag
 * and expiryDate; it compares neither with anything.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "passwordrecovery": the forgot-password token of a user; one row per username,
 * reused for each new request.
 */
@Entity
@Table(name = "passwordrecovery")
public class PasswordRecovery {

	/**
	 * Generated by the database on insert; null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer passwordRecoveryId;

	private Integer userId;
	/**
	 * No unique constraint is mapped, so the one-row-per-username rule is not enforced here.
	 */
	private String username;
	private String token;
	/**
	 * Boolean wrapper: null is distinct from false, and unboxing a null value throws a
	 * NullPointerException.
	 */
	private Boolean used;
	private Date expiryDate;
	private Date createdDate;
	private Date modifiedDate;

	public Integer getPasswordRecoveryId() {
		return passwordRecoveryId;
	}

	public void setPasswordRecoveryId(Integer passwordRecoveryId) {
		this.passwordRecoveryId = passwordRecoveryId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Boolean getUsed() {
		return used;
	}

	public void setUsed(Boolean used) {
		this.used = used;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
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
