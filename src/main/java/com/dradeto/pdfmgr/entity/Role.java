package com.dradeto.pdfmgr.entity;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Mapped to table "role"; the ids are fixed (1 admin, 2 user, 3 master admin) and not generated.
 */
@Entity
@Table(name = "role")
public class Role {

	/**
	 * Assigned by hand, never generated, so a new role needs an explicit id that does not clash
	 * with 1, 2 or 3.
	 */
	@Id
	private Integer roleId;

	private String roleName;
	/**
	 * Not mapped: RoleDaoImpl reads the "rolepermission" rows and sets them here by hand.
	 */
	@Transient
	private Set<RolePermission> rolePermissions;

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Null unless set by hand, since the field is not mapped; a Role loaded through User.role
	 * carries no permissions.
	 */
	public Set<RolePermission> getRolePermissions() {
		return rolePermissions;
	}

	public void setRolePermissions(Set<RolePermission> rolePermissions) {
		this.rolePermissions = rolePermissions;
	}
}
