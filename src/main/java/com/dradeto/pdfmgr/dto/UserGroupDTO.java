/*
 * Carries the three ids of one user-to-group link between layers, read and written only through
 * plain getters and setters with no checks.
 */
package com.dradeto.pdfmgr.dto;

/**
 * Link of a user to a group, as in User.userGroups.
 */
public class UserGroupDTO extends BaseDTO {

	/**
	 * Only matters under Java serialization, where changing it makes copies written with the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Integer userGroupId;
	private Integer userId;
	private Integer groupId;

	public Integer getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(Integer userGroupId) {
		this.userGroupId = userGroupId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
}
