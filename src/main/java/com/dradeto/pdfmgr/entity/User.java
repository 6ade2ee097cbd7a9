/*
 * Holds one row of the user table: the login and password hash, personal details, status, the
 * role, the group links, device and machine settings, and audit fields. The class has no logic,
 * only fields and plain getters and setters. The role is joined through the roleId column. The
 * userGroups set is linked through the userId column of the UserGroup rows, and every operation on
 * the user cascades to them. When several users are loaded together, their groups come in through
 * one subselect instead of one query per user.
 */
package com.dradeto.pdfmgr.entity;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Mapped to table "user"; userName is the login and is set to the e-mail address on creation.
 * The role and the group links are loaded eagerly because every DAO closes its session before
 * returning the entity.
 */
@Entity
@Table(name = "user")
public class User {

	/**
	 * The database's identity column assigns the id on insert, so it stays null until the user is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer userId;

	/**
	 * This is the value the login form's username field is matched against; the tests sign in with
	 * the e-mail address here.
	 */
	private String userName;
	/**
	 * BCrypt hash of the password, never the plain text.
	 */
	private String password;

	/**
	 * The personal detail fields are plain nullable columns with no checks in this class.
	 */
	private String firstName;
	private String lastName;
	private String emailId;
	private String mobileNo;
	private String address;
	private String notes;
	/**
	 * Status is free text here; nothing in this class limits its values.
	 */
	private String status;
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="roleId")
	private Role role;

	/**
	 * Owned through the userId column of "usergroup", as UploadedPdf.groupPdf is. A replaced set
	 * is not deleted: the rows it held keep a null userId.
	 */
	@OneToMany(fetch=FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name="userId")
	@Fetch(value = FetchMode.SUBSELECT)
	private Set<UserGroup> userGroups;

	/**
	 * Integer rather than int, so a row with no value reads as null; unboxing it without a check
	 * throws NullPointerException.
	 */
	private Integer machineLimit;
	/**
	 * Boolean wrappers keep three states: null means the column is empty, which is not the same as
	 * false.
	 */
	private Boolean viewAllPdfs;
	private Boolean allowchangemac;
	/**
	 * One of PdfManagerConstants.DEFAULT_DEVICE (MOBILE, COMPUTER, BOTH).
	 */
	private String defaultDevice;

	/**
	 * The audit fields are plain columns: createdBy and modifiedBy hold ids, not associations.
	 */
	private Date registrationDate;
	private Integer createdBy;
	private Date createdDate;
	private Integer modifiedBy;
	private Date modifiedDate;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Set<UserGroup> getUserGroups() {
		return userGroups;
	}

	/**
	 * Entries placed in the new set are saved with the user through CascadeType.ALL.
	 */
	public void setUserGroups(Set<UserGroup> userGroups) {
		this.userGroups = userGroups;
	}

	public Integer getMachineLimit() {
		return machineLimit;
	}

	public void setMachineLimit(Integer machineLimit) {
		this.machineLimit = machineLimit;
	}

	public Boolean getViewAllPdfs() {
		return viewAllPdfs;
	}

	public void setViewAllPdfs(Boolean viewAllPdfs) {
		this.viewAllPdfs = viewAllPdfs;
	}

	public Boolean getAllowchangemac() {
		return allowchangemac;
	}

	public void setAllowchangemac(Boolean allowchangemac) {
		this.allowchangemac = allowchangemac;
	}

	public String getDefaultDevice() {
		return defaultDevice;
	}

	public void setDefaultDevice(String defaultDevice) {
		this.defaultDevice = defaultDevice;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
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

	public Integer getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
