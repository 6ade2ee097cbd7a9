/*
 * Declares a single lookup from an Integer role id to its RoleDTO.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.RoleDTO;

public interface RoleService {

	RoleDTO getRoleByRoleId(Integer roleId);
}
