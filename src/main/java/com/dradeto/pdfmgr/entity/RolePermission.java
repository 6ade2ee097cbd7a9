package com.dradeto.pdfmgr.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "rolepermission": grants one permission to one role. The pair of ids is the
 * key, so the class is its own composite identifier (Serializable, equal by both ids); it is also
 * carried inside RoleDTO.
 */
@Entity
@Table(name = "rolepermission")
public class RolePermission implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer roleId;

	@Id
	private Integer permissionId;

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public Integer getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(Integer permissionId) {
		this.permissionId = permissionId;
	}

	/**
	 * Hash and equality use both ids only, matching the composite key, so two instances for the
	 * same grant are one element of a Set<RolePermission>.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(roleId, permissionId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof rather than a class comparison, so a subclass instance with the same ids
		// still compares equal.
		if (!(obj instanceof RolePermission))
			return false;
		RolePermission other = (RolePermission) obj;
		return Objects.equals(roleId, other.roleId) && Objects.equals(permissionId, other.permissionId);
	}

}
