package com.dradeto.pdfmgr.dto;

import java.util.Set;

import com.dradeto.pdfmgr.entity.RolePermission;

/**
 * A role (1 admin, 2 user, 3 master admin) with the permission links RoleDaoImpl attached. The links
 * are RolePermission entities: there is no DTO for them, and they must survive the mapping back to
 * Role because UserDaoImpl.getPermissions reads them.
 */
public class RoleDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the values 1, 2 and 3 named in the class comment are defined.
	 */
	private Integer roleId;
	private String roleName;
	/**
	 * These are entity instances, not DTOs. Serializing this DTO with a non-empty set also
	 * serializes them, so RolePermission must be Serializable for that to work.
	 */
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

	public Set<RolePermission> getRolePermissions() {
		return rolePermissions;
	}

	public void setRolePermissions(Set<RolePermission> rolePermissions) {
		this.rolePermissions = rolePermissions;
	}
}
