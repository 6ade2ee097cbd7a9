package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "usergroup": one row links one user to one group. The userId column is also
 * the join column of User.userGroups.
 */
@Entity
@Table(name = "usergroup")
public class UserGroup {

	/**
	 * Generated by the database, so a new link has a null id until it is inserted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer userGroupId;

	/**
	 * Also written by Hibernate through User.userGroups' join column; it becomes null when the
	 * owning user's set is replaced.
	 */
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
