/*
 * Declares a single lookup of a role by its Integer id.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.entity.Role;

public interface RoleDao {

	Role getRoleByRoleId(Integer roleId);
}
