/*
 * Stores and queries users, their machines, change requests, download logs and password-recovery
 * records through Hibernate. Every method that reaches the database opens its own session from the
 * injected SessionFactory and closes it in a finally block, so calls share no session state and
 * the entities they return are detached. Methods that write run their work in one transaction
 * committed just before they return. Lookups by username, request id, machine id or token use
 * Criteria with uniqueResult, so each expects at most one matching row. Devices are marked deleted
 * by status instead of being removed, and the per-user machine list filters that status out.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.UserDao;
import com.dradeto.pdfmgr.entity.ChangeRequest;
import com.dradeto.pdfmgr.entity.DownloadReaderLog;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PasswordRecovery;
import com.dradeto.pdfmgr.entity.Permission;
import com.dradeto.pdfmgr.entity.Role;
import com.dradeto.pdfmgr.entity.RolePermission;
import com.dradeto.pdfmgr.entity.User;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * User DAO implementation.
 *
 */
@Repository("userDao")
public class UserDaoImpl implements UserDao, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(UserDaoImpl.class);

	/**
	 * Injected by Spring; it is the only source of sessions here, and each method opens and closes
	 * its own session from it.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Saves the new user in its own transaction and returns the same instance passed in, so any
	 * identifier Hibernate assigns on save is visible to the caller.
	 */
	@Override
	public User createUser(User user) {
		LOGGER.info("start executing createUser");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(user);
			tx.commit();
		} finally {
			session.close();
		}
		LOGGER.info("end executing createUser");
		return user;
	}

	/**
	 * Matches on the userName property and returns null when no user has that name; uniqueResult
	 * throws if more than one row matches.
	 */
	@Override
	public User getUserByUsername(String username) {
		LOGGER.info("start executing getUser");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userName", username));
			return (User) cr.uniqueResult();
		} finally {
			session.close();
		}
	}

	/**
	 * Returns true whenever it gets past the commit, because a failed save surfaces as an
	 * exception rather than as false.
	 */
	@Override
	public boolean addMachineDetail(MachineDetail machineDetail) {
		LOGGER.info("start executing addMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(machineDetail);
			tx.commit();
		} finally {
			session.close();
		}
		return true;
	}

	/**
	 * Loads the user by primary key with session.get and returns false without writing when no row
	 * has that id. Otherwise it sets the new status and commits.
	 */
	@Override
	public boolean updateUserStatus(Integer userId, String status) {
		LOGGER.info("start executing updateUserStatus");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			User user = session.get(User.class, userId);
			if (user == null) {
				LOGGER.info("end executing updateUserStatus with failure");
				return false;
			}
			user.setStatus(status);
			session.update(user);
			tx.commit();
			LOGGER.info("end executing updateUserStatus with success");
		} finally {
			session.close();
		}
		return true;
	}

	/**
	 * Turns the role's RolePermission links into Permission rows. It first collects the permission
	 * id from each link, then runs one Permission query that ORs an equality per id. For example,
	 * links with ids 3 and 7 give permissionId = 3 or permissionId = 7. When the role has no links
	 * it returns null rather than an empty list.
	 */
	@Override
	public List<Permission> getPermissions(Role role) {
		LOGGER.info("start executing getPermissions for roleid: " + role.getRoleId());
		Session session = sessionFactory.openSession();
		try {
			Set<RolePermission> rolePermissionSet = role.getRolePermissions();
			List<Permission> permissionList = null;
			// Skipping the query for an empty set keeps it from running with a disjunction that
			// has no terms.
			if (!rolePermissionSet.isEmpty()) {
				permissionList = new ArrayList<Permission>();
				Iterator<RolePermission> iterator = rolePermissionSet.iterator();
				List<Integer> permissionIds = new ArrayList<>();
				while (iterator.hasNext()) {
					RolePermission rolePermission = iterator.next();
					permissionIds.add(rolePermission.getPermissionId());
				}
				Criteria cr = session.createCriteria(Permission.class);
				Disjunction or = Restrictions.disjunction();
				for (Integer permissionId : permissionIds) {
					or.add(Restrictions.eq("permissionId", permissionId));
				}
				cr.add(or);
				permissionList = cr.list();
			}
			LOGGER.info("end executing getPermissions with success");
			return permissionList;
		} finally {
			session.close();
		}
	}

	/**
	 * Finds the user by userName and stores newPassword exactly as given. It returns the updated
	 * user, or null when no user has that name.
	 */
	@Override
	public User changePassword(String userName, String newPassword) {
		LOGGER.info("start executing changePassword");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userName", userName));
			User user = (User) cr.uniqueResult();
			if (user == null) {
				LOGGER.info("end executing changePassword with failure");
				return null;
			}
			user.setPassword(newPassword);
			session.update(user);
			tx.commit();
			return user;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns every user row with no filter, whatever its status.
	 */
	@Override
	public List<User> getAllUsers() {
		LOGGER.info("start executing getPermissions");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Does a partial update of the stored user matched by userName. Only the notes, status, user
	 * groups, modified date, machine limit and view-all flag are copied, and only when non-null on
	 * the argument, so all other stored fields stay as they were. For example, an argument with
	 * only status set to ACTIVE changes the status and nothing else. A user with that name must
	 * already exist.
	 */
	@Override
	public User updateUser(User user) {
		LOGGER.info("start executing updateUser");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userName", user.getUserName()));
			User userDb = (User) cr.uniqueResult();
			if (user.getNotes() != null)
				userDb.setNotes(user.getNotes());
			if (user.getStatus() != null) {
				userDb.setStatus(user.getStatus());
			}
			if (user.getUserGroups() != null) {
				userDb.setUserGroups(user.getUserGroups());
			}
			if (user.getModifiedDate() != null) {
				userDb.setModifiedDate(user.getModifiedDate());
			}
			if (user.getMachineLimit() != null) {
				userDb.setMachineLimit(user.getMachineLimit());
			}
			if (user.getViewAllPdfs() != null)
				userDb.setViewAllPdfs(user.getViewAllPdfs());
			session.update(userDb);
			tx.commit();
			LOGGER.info("end executing updateUserGroups");
			return userDb;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns true when no user row has the given userId, and false when one does.
	 */
	@Override
	public boolean isUserIdUnused(Integer userId) {
		LOGGER.info("start executing getUser");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userId", userId));
			User userDb = (User) cr.uniqueResult();
			if (userDb != null) {
				return false;
			}
			return true;
		} finally {
			session.close();
		}
	}

	@Override
	public List<ChangeRequest> getAllChangeRequests() {
		LOGGER.info("start executing getAllChangeRequests");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(ChangeRequest.class);
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Returns every change request whose userId matches, in no stated order.
	 */
	@Override
	public List<ChangeRequest> getChangeRequestsByUserId(Integer userId) {
		LOGGER.info("start executing getChangeRequestsByUserId");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(ChangeRequest.class);
			cr.add(Restrictions.eq("userId", userId));
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the single change request with this requestId, or null when there is none.
	 */
	@Override
	public ChangeRequest getChangeRequestByRequestId(Integer requestId) {
		LOGGER.info("start executing getChangeRequestByRequestId " + requestId);
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(ChangeRequest.class);
			cr.add(Restrictions.eq("requestId", requestId));
			return (ChangeRequest) cr.uniqueResult();
		} finally {
			session.close();
		}
	}

	/**
	 * Copies only status and modifiedDate onto the stored request found by requestId, then
	 * commits. The request must already exist.
	 */
	@Override
	public ChangeRequest updateChangeRequest(ChangeRequest changeRequest) {
		LOGGER.info("start executing updateChangeRequest");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(ChangeRequest.class);
			cr.add(Restrictions.eq("requestId", changeRequest.getRequestId()));
			ChangeRequest changeRequestDb = (ChangeRequest) cr.uniqueResult();
			changeRequestDb.setStatus(changeRequest.getStatus());
			changeRequestDb.setModifiedDate(changeRequest.getModifiedDate());
			session.update(changeRequestDb);
			tx.commit();
			LOGGER.info("end executing updateChangeRequest");
			return changeRequestDb;
		} finally {
			session.close();
		}
	}

	/**
	 * Inserts the change request and updates the machine in the same transaction, so the two
	 * writes are committed together by the single commit.
	 */
	@Override
	public boolean createChangeRequest(ChangeRequest changeRequest, MachineDetail machineDetail) {
		LOGGER.info("start executing createChangeRequest");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(changeRequest);
			session.update(machineDetail);
			tx.commit();
			LOGGER.info("end executing createChangeRequest");
			return true;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the user's machines except those whose status is the DELETE name, which is the
	 * status deleteDevice writes.
	 */
	@Override
	public List<MachineDetail> getAllMachinesByUserId(Integer userId) {
		LOGGER.info("start executing getAllMachinesByUserId");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(MachineDetail.class);
			cr.add(Restrictions.eq("userId", userId));
			cr.add(Restrictions.ne("status", DEVICE_STATUS.DELETE.name()));
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Finds the stored machine by machineId and copies only its status from the argument. The
	 * machine must already exist.
	 */
	@Override
	public boolean updateMachineDetail(MachineDetail machineDetail) {
		LOGGER.info("start executing updateMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(MachineDetail.class);
			cr.add(Restrictions.eq("machineId", machineDetail.getMachineId()));
			MachineDetail machineDetailDb = (MachineDetail) cr.uniqueResult();
			machineDetailDb.setStatus(machineDetail.getStatus());
			session.update(machineDetailDb);
			tx.commit();
			LOGGER.info("end executing updateMachineDetail");
			return true;
		} finally {
			session.close();
		}
	}

	/**
	 * Inserts the log entry in its own transaction and returns Boolean true once it is committed.
	 */
	@Override
	public Boolean saveDownloadReaderLog(DownloadReaderLog downloadReaderLog) {
		LOGGER.info("start executing updateMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(downloadReaderLog);
			tx.commit();
			LOGGER.info("end executing updateMachineDetail");
			return true;
		} finally {
			session.close();
		}
	}

	/**
	 * Matches on both userId and machineName and returns null when there is no such machine.
	 * Unlike getAllMachinesByUserId, it does not exclude machines marked deleted.
	 */
	@Override
	public MachineDetail getMachineDetail(Integer userId, String machineName) {
		LOGGER.info("start executing getMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(MachineDetail.class);
			cr.add(Restrictions.eq("userId", userId));
			cr.add(Restrictions.eq("machineName", machineName));
			MachineDetail machineDetailDb = (MachineDetail) cr.uniqueResult();
			tx.commit();
			LOGGER.info("end executing getMachineDetail");
			return machineDetailDb;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns only ACTIVE users among the given ids. For example, ids {4, 9} give (userId = 4 or
	 * userId = 9) and status = ACTIVE, so a pending user with id 9 is left out.
	 */
	@Override
	public List<User> getUsersByUserIds(Set<Integer> userIds) {
		LOGGER.info("start executing getUser");
		// No ids select no user: an empty disjunction would select every user.
		if (userIds.isEmpty()) {
			return new ArrayList<>();
		}
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			Disjunction or = Restrictions.disjunction();
			for (Integer userId : userIds) {
				or.add(Restrictions.eq("userId", userId));
			}
			cr.add(or);
			cr.add(Restrictions.eq("status", "ACTIVE"));
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Copies first name, last name, mobile number, address and modified date onto the stored user
	 * matched by userName with no null checks. Unlike updateUser, a null in the argument clears
	 * the stored value.
	 */
	@Override
	public User updateMyProfile(User user) {
		LOGGER.info("DAO: start executing updateMyProfile");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userName", user.getUserName()));
			User userDb = (User) cr.uniqueResult();
			userDb.setFirstName(user.getFirstName());
			userDb.setLastName(user.getLastName());
			userDb.setMobileNo(user.getMobileNo());
			userDb.setAddress(user.getAddress());
			userDb.setModifiedDate(user.getModifiedDate());
			session.update(userDb);
			tx.commit();
			LOGGER.info("end executing updateMyProfile");
			return userDb;
		} finally {
			session.close();
		}
	}

	/**
	 * Deletes the user matched by userName together with that user's UserPdfExpiry rows, all in
	 * one transaction. The user id is read before the delete because the expiry query needs it
	 * afterwards. The role reference is cleared on the entity before it is deleted.
	 */
	@Override
	public boolean deleteUser(User user) {
		LOGGER.info("start executing deleteUser");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("userName", user.getUserName()));
			User userDb = (User) cr.uniqueResult();
			int userId=userDb.getUserId();
			userDb.setRole(null);
			session.delete(userDb);
			Criteria expiryCriteria = session.createCriteria(UserPdfExpiry.class);
			expiryCriteria.add(Restrictions.eq("userId", userId));
			List<UserPdfExpiry> userPdfExpiryList = expiryCriteria.list();
			if (userPdfExpiryList != null) {
				for (UserPdfExpiry userPdfExpiry : userPdfExpiryList) {
					session.delete(userPdfExpiry);
				}
			}
			tx.commit();
			return true;
		} finally {
			session.close();
		}
	}

	/**
	 * Selects users whose status is exactly PENDING.
	 */
	@Override
	public List<User> getPendingUsers() {
		LOGGER.info("DAO: start executing getPendingUsers");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("status", "PENDING"));
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Loads every user with this role and returns the size of that list, so the count is taken in
	 * memory rather than by the database.
	 */
	@Override
	public Integer getUserCount(Role role) {
		LOGGER.info("DAO: start executing getUserCount");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(User.class);
			cr.add(Restrictions.eq("role", role));
			List<User> userList = cr.list();
			return userList.size();
		} finally {
			session.close();
		}
	}

	/**
	 * Keeps one recovery record per username. If none exists the argument is inserted. Otherwise
	 * the existing row gets the new token and expiry date, used is reset to false and modifiedDate
	 * is set to now. Either way the argument object is returned, not the stored row.
	 */
	@Override
	public PasswordRecovery savePasswordRecovery(PasswordRecovery passwordRecovery) {
		LOGGER.info("start executing savePasswordRecovery");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(PasswordRecovery.class);
			cr.add(Restrictions.eq("username", passwordRecovery.getUsername()));
			PasswordRecovery passwordRecoveryDB = (PasswordRecovery) cr.uniqueResult();
			if (passwordRecoveryDB == null) {
				session.save(passwordRecovery);
			} else {
				passwordRecoveryDB.setToken(passwordRecovery.getToken());
				passwordRecoveryDB.setUsed(false);
				passwordRecoveryDB.setModifiedDate(new Date());
				passwordRecoveryDB.setExpiryDate(passwordRecovery.getExpiryDate());
				session.update(passwordRecoveryDB);
			}
			tx.commit();
			LOGGER.info("end executing savePasswordRecovery");
			return passwordRecovery;

		} finally {
			session.close();
		}
	}

	/**
	 * Looks a recovery record up by token alone and returns null when no record has it. Expiry and
	 * the used flag are not checked here.
	 */
	@Override
	public PasswordRecovery getPasswordRecovery(String token) {
		LOGGER.info("start executing getUser");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(PasswordRecovery.class);
			cr.add(Restrictions.eq("token", token));
			return (PasswordRecovery) cr.uniqueResult();
		} finally {
			session.close();
		}

	}

	/**
	 * Marks the username's recovery record as used and stamps modifiedDate with the current time.
	 * A record for that username must already exist.
	 */
	@Override
	public void updatePasswordRecovery(String username) {
		LOGGER.info("start executing updatePasswordRecovery");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(PasswordRecovery.class);
			cr.add(Restrictions.eq("username", username));
			PasswordRecovery passwordRecovery = (PasswordRecovery) cr.uniqueResult();
			passwordRecovery.setUsed(true);
			passwordRecovery.setModifiedDate(new Date());
			session.update(passwordRecovery);
			tx.commit();
			LOGGER.info("end executing updatePasswordRecovery with success");
		} finally {
			session.close();
		}
	}

	/**
	 * Marks the device deleted without removing its row. It clears the MAC address and sets the
	 * status to the DELETE name, so getAllMachinesByUserId no longer returns it. It returns false,
	 * with no write, when no machine has that id.
	 */
	@Override
	public boolean deleteDevice(Integer machineId) {
		LOGGER.info("start executing updatePasswordRecovery");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(MachineDetail.class);
			cr.add(Restrictions.eq("machineId", machineId));
			MachineDetail machineDetail = (MachineDetail) cr.uniqueResult();
			if (machineDetail != null) {
				machineDetail.setMacAddress(null);
				machineDetail.setStatus(DEVICE_STATUS.DELETE.name());
				session.update(machineDetail);
				tx.commit();
				LOGGER.info("deleteDevice success machineId :" + machineId);
				return true;
			} else {
				LOGGER.info("deleteDevice failure machineId :" + machineId);
				return false;
			}
		} finally {
			session.close();
		}
	}
}
