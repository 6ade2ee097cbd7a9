/*
 * Declares persistence for users and the records tied to them: devices, device change requests,
 * password recovery entries, reader download logs and role permissions. Depending on the method, a
 * user is addressed by name, by Integer id or by a User object, and writes return a boolean or the
 * entity.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.entity.ChangeRequest;
import com.dradeto.pdfmgr.entity.DownloadReaderLog;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PasswordRecovery;
import com.dradeto.pdfmgr.entity.Permission;
import com.dradeto.pdfmgr.entity.Role;
import com.dradeto.pdfmgr.entity.User;
import java.util.List;
import java.util.Set;

public interface UserDao {

	User createUser(User user);

	User getUserByUsername(String username);

	boolean addMachineDetail(MachineDetail machineDetail);

	boolean updateUserStatus(Integer userId, String status);

	List<Permission> getPermissions(Role role);

	User changePassword(String userName, String newPassword);

	List<User> getAllUsers();

	User updateUser(User user);

	boolean isUserIdUnused(Integer userId);

	List<ChangeRequest> getAllChangeRequests();

	List<ChangeRequest> getChangeRequestsByUserId(Integer userId);

	ChangeRequest getChangeRequestByRequestId(Integer requestId);

	ChangeRequest updateChangeRequest(ChangeRequest changeRequest);

	boolean createChangeRequest(ChangeRequest changeRequest, MachineDetail machineDetail);

	List<MachineDetail> getAllMachinesByUserId(Integer userId);

	boolean updateMachineDetail(MachineDetail machineDetail);

	/**
	 * Returns a boxed Boolean, unlike the boolean of the other writes here, so a caller must allow
	 * for null before unboxing it.
	 */
	Boolean saveDownloadReaderLog(DownloadReaderLog downloadReaderLog);

	/**
	 * Finds a machine by user id and machine name, whereas ReaderDao.getMachineDetail takes a MAC
	 * address and a user name.
	 */
	MachineDetail getMachineDetail(Integer userId, String machineName);

	List<User> getUsersByUserIds(Set<Integer> userIds);

	User updateMyProfile(User user);

	boolean deleteUser(User user);

	List<User> getPendingUsers();

	Integer getUserCount(Role role);

	PasswordRecovery savePasswordRecovery(PasswordRecovery passwordRecovery);

	PasswordRecovery getPasswordRecovery(String token);

	void updatePasswordRecovery(String username);

	boolean deleteDevice(Integer machineId);
}
