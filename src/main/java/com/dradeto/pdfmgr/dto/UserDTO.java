package com.dradeto.pdfmgr.dto;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user as the forms, the JSON API (/createUserRest) and the users cache see it. Holds the
 * persistent properties of User and, after login, the permissions of the user's role.
 */
public class UserDTO extends BaseDTO implements Cloneable {

	/**
	 * Fixed at 1L. Added fields read back as null from older session copies, and an incompatible
	 * type change makes the read fail.
	 */
	private static final long serialVersionUID = 1L;

	private Integer userId;
	private String userName;
	/**
	 * Plain text when the user is created or given a new password; the BCrypt hash when read
	 * from the database.
	 */
	private String password;

	private String firstName;
	private String lastName;
	private String emailId;
	private String mobileNo;
	private String address;
	private String notes;
	private String status;
	/**
	 * A RoleDTO, so the role's permission links travel with the user into the session.
	 */
	private RoleDTO role;
	private Set<UserGroupDTO> userGroups;
	private Integer machineLimit;
	/**
	 * viewAllPdfs and allowchangemac are Boolean and can be null. Unboxing a null one into a
	 * boolean throws NullPointerException.
	 */
	private Boolean viewAllPdfs;
	private Boolean allowchangemac;
	private String defaultDevice;
	private Date registrationDate;
	private Integer createdBy;
	private Date createdDate;
	private Integer modifiedBy;
	private Date modifiedDate;
	/**
	 * Group names picked in the user forms; the controllers turn them into userGroups.
	 */
	private List<String> groupNames;

	/**
	 * The user's group names joined as ",a,b," for filtering the user list.
	 */
	private String groupNameRegex;

	/**
	 * Free text from the admin, put into the add-user and confirm-user e-mails.
	 */
	private String message;

	/**
	 * Ids (FeatureConstants numbers) of the permissions of the role; checked by
	 * CustomPermissionEvaluator.
	 */
	private List<Integer> permissionsList;

	/**
	 * The menu: permissions with view set, grouped by type, in PermissionDTO order.
	 */
	private Map<String, List<PermissionDTO>> permissionsMap;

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

	/**
	 * Whether this holds plain text or a hash depends on where the object came from. Compare or
	 * hash it only knowing which it holds.
	 */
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

	public RoleDTO getRole() {
		return role;
	}

	public void setRole(RoleDTO role) {
		this.role = role;
	}

	public Set<UserGroupDTO> getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(Set<UserGroupDTO> userGroups) {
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

	public List<String> getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(List<String> groupNames) {
		this.groupNames = groupNames;
	}

	/**
	 * Example: groups a and b give ",a,b,". Because every name is wrapped in commas, a search for
	 * ",a," finds the whole name a and never ab or ba.
	 */
	public String getGroupNameRegex() {
		return groupNameRegex;
	}

	public void setGroupNameRegex(String groupNameRegex) {
		this.groupNameRegex = groupNameRegex;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Ids are Integer, so a contains check compares by value and boxing does not matter.
	 */
	public List<Integer> getPermissionsList() {
		return permissionsList;
	}

	public void setPermissionsList(List<Integer> permissionsList) {
		this.permissionsList = permissionsList;
	}

	/**
	 * Map keys are permission types. Each list keeps PermissionDTO order, so the menu entries
	 * appear by permission id.
	 */
	public Map<String, List<PermissionDTO>> getPermissionsMap() {
		return permissionsMap;
	}

	public void setPermissionsMap(Map<String, List<PermissionDTO>> permissionsMap) {
		this.permissionsMap = permissionsMap;
	}

	/**
	 * A shallow copy: the role, group and permission collections are shared with this object.
	 */
	@Override
	public UserDTO clone() {
		// The collections are shared, so adding to or removing from a clone's groups or
		// permissions changes this object as well. Give the clone new collections before changing
		// them.
		try {
			// Object.clone works here because the class implements Cloneable. Removing that makes
			// this throw, which the catch turns into IllegalStateException.
			return (UserDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

}
