/*
 * Hibernate data access for groups and their user memberships, registered as the Spring bean
 * "groupDao". Each method opens its own session, even the reads whose variable is named
 * sessionWrite, and closes it in finally; writes run in one transaction committed before
 * returning. Groups with status DELETE are hidden from getAllGroups but still returned by the
 * lookups by id and by name.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.GroupDao;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.entity.Group;
import com.dradeto.pdfmgr.entity.UserGroup;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("groupDao")
public class GroupDaoImpl implements GroupDao,PdfManagerConstants {
	
	private Log LOGGER = LogFactory.getLog(GroupDaoImpl.class);

	@Autowired
	private SessionFactory sessionFactory;
	

	
	@Override
	public boolean createGroup(Group group) {
		LOGGER.info("start executing createGroup");
		Session sessionWrite = sessionFactory.openSession();
		try {
			Transaction tx = sessionWrite.beginTransaction();
			
			sessionWrite.save(group);

	
			tx.commit();
			LOGGER.info("end executing createUserGroup");
			// The method returns only true; a failed save surfaces as an exception, not as false.
			return true;

		}finally{
			sessionWrite.close();
		}
	}


	@Override
	public boolean createUserGroup(List<UserGroup> userGroups) {
		LOGGER.info("start executing createUserGroup");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			// All memberships are saved in one transaction committed once at the end, so a failure
			// on any row leaves none committed. An empty list commits nothing and still returns
			// true.
			Transaction tx = sessionWrite.beginTransaction();
			for (UserGroup userGroup : userGroups) {
				sessionWrite.save(userGroup);
			}
			tx.commit();
			LOGGER.info("end executing createUserGroup");
			return true;
		}finally{
			sessionWrite.close();
		}
	
	}

	@Override
	public boolean updateGroup(Group group) {
		LOGGER.info("start executing updateGroup");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Transaction tx = sessionWrite.beginTransaction();
			Group groupDb = sessionWrite.get(Group.class,group.getGroupId());
			// Status is copied even when it is null. Name and description change only when the new
			// value is not blank, so null, "" or "  " keep the stored text.
			groupDb.setStatus(group.getStatus());
			if(StringUtils.isNotBlank(group.getGroupName()))
			groupDb.setGroupName(group.getGroupName());
			
			if(StringUtils.isNotBlank(group.getDescription()))
			groupDb.setDescription(group.getDescription());
			
			sessionWrite.update(groupDb);
					
			tx.commit();
			LOGGER.info("end executing updateGroup");
			return true;
		}finally{
			sessionWrite.close();
		}
	
	}

	@Override
	public Group getGroup(Group group) {
		LOGGER.info("start executing getGroup");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Criteria cr = sessionWrite.createCriteria(Group.class);
			// Only the groupId of the argument is used for the match.
			cr.add(Restrictions.eq("groupId", group.getGroupId()));
			
			return (Group) cr.uniqueResult();

		}finally{
			sessionWrite.close();
		}
	
	}

	@Override
	public List<Group> getAllGroups() {
		LOGGER.info("start executing getAllGroups");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Criteria cr = sessionWrite.createCriteria(Group.class);
			// Groups marked DELETE are left out; given a non-null value, neOrIsNotNull is plain
			// status <> 'DELETE', so a group with a null status is not listed either.
			cr.add(Restrictions.neOrIsNotNull("status", GROUP_STATUS.DELETE.name()));
			return cr.list();

		}finally{
			sessionWrite.close();
		}
	}

	@Override
	public Group getGroupByGroupName(String groupName) {
		LOGGER.info("start executing getGroupByGroupName");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Criteria cr = sessionWrite.createCriteria(Group.class);
			// Equality match on the name; uniqueResult returns null when no group has it and
			// throws when several do.
			cr.add(Restrictions.eq("groupName", groupName));
			return (Group) cr.uniqueResult();

		}finally{
			sessionWrite.close();
		}
	
	}

	@Override
	public Group getGroupByGroupId(Integer groupId) {
		LOGGER.info("start executing getGroupByGroupId");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Criteria cr = sessionWrite.createCriteria(Group.class);
			cr.add(Restrictions.eq("groupId", groupId));
			return (Group) cr.uniqueResult();

		}finally{
			sessionWrite.close();
		}
	}

	@Override
	public List<UserGroup> getUserGroupByGroup(GroupDTO groupDTO) {
		LOGGER.info("start executing getGroupByGroupId");
		Session sessionWrite = sessionFactory.openSession();
		try
		{
			Criteria cr = sessionWrite.createCriteria(UserGroup.class);
			cr.add(Restrictions.eq("groupId", groupDTO.getGroupId()));
			// Membership rows without a user are excluded.
			cr.add(Restrictions.isNotNull("userId"));
			List<UserGroup> userGroups =cr.list();
			// An empty result is returned as null rather than as an empty list, so callers must
			// check for null.
			if(userGroups==null || userGroups.isEmpty())
			return null;
				return userGroups;

		}finally{
			sessionWrite.close();
		}
	
		
	}

}
