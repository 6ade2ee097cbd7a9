/*
 * Loads a role by id through RoleDao and converts it into a RoleDTO, returning null instead of
 * throwing when anything fails.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.RoleDao;
import com.dradeto.pdfmgr.dto.RoleDTO;
import com.dradeto.pdfmgr.service.RoleService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleServiceImpl implements RoleService, PdfManagerConstants{

	private Log LOGGER = LogFactory.getLog(RoleServiceImpl.class);
	@Autowired
	RoleDao roleDao;
	
	
	
	@Override
	public RoleDTO getRoleByRoleId(Integer roleId) {
		try {
			// A new mapper is built on each call, so no mapper state is shared between calls.
			ModelMapper mp = new ModelMapper();
			return mp.map(roleDao.getRoleByRoleId(roleId), RoleDTO.class);
		} catch (Exception e) {
			// Any exception from the DAO or the mapping is logged and turned into null, so callers
			// must check for null.
			LOGGER.error("exception occured executing changePassword" + e);
			return null;
		}
	}

}
