/*
 * Builds a Role together with its permissions using two queries in one session. The first fetches
 * the permission rows carrying the role id, and the second fetches the role itself. The
 * permissions are then attached to the role as a set. No transaction is opened because nothing is
 * written.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.RoleDao;
import com.dradeto.pdfmgr.entity.Role;
import com.dradeto.pdfmgr.entity.RolePermission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("roleDao")
public class RoleDaoImpl implements RoleDao {

	private Log LOGGER = LogFactory.getLog(RoleDaoImpl.class);

	@Autowired
	private SessionFactory sessionFactory;

	@Override
	public Role getRoleByRoleId(Integer roleId) {
		LOGGER.info("start executing getGroup");

		Session session = sessionFactory.openSession();
		try {
			Criteria rolePermissionCriteria = session.createCriteria(RolePermission.class);
			rolePermissionCriteria.add(Restrictions.eq("roleId", roleId));
			List<RolePermission> rolePermList = rolePermissionCriteria.list();
			// Copying into a HashSet collapses entries that RolePermission's equals and hashCode
			// treat as the same.
			Set<RolePermission> rolePermSet = new HashSet<RolePermission>(rolePermList);

			Criteria roleCriteria = session.createCriteria(Role.class);
			roleCriteria.add(Restrictions.eq("roleId", roleId));
			Role role = (Role) roleCriteria.uniqueResult();
			// The permissions come from the separate query rather than through the role's own
			// mapping, so the returned role already holds them after the session closes.
			role.setRolePermissions(rolePermSet);
			
			return role;
		} finally {
			session.close();
		}
	}
}
