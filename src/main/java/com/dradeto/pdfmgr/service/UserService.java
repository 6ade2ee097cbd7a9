/*
 * Declares user management: creation and registration, profile and password changes, change
 * requests and machine details, reader downloads and the forgot-password flow. Actions return
 * DomainResponse, lookups return DTOs or lists, and most send methods return a boolean. Callers
 * identify users by UserDTO, Integer id or username string, depending on the method.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.dto.MachineDetailDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.ResponseEntity;

public interface UserService {

	DomainResponse createUser(UserDTO userDTO);

	UserDTO getUserByUsername(String username);

	UserDTO getUserWithPermission(UserDTO userDTO);

	/**
	 * Identifies the user by name rather than by id and reports success only as a boolean.
	 */
	boolean changePassword(String userName, String newPassword);

	List<UserDTO> getALLUsers();

	DomainResponse updateUser(UserDTO userDTO);

	boolean isUserIdUnused(Integer userId);

	/**
	 * Differs from getALLUsers only in letter case: that one returns a List, this one a
	 * ConcurrentHashMap keyed by String.
	 */
	ConcurrentHashMap<String, UserDTO > getAllUsers();

	DomainResponse createChangeRequest(Integer machineId);

	List<ChangeRequestDTO> getAllChangeRequests();

	List<ChangeRequestDTO> getChangeRequestsByUserId(Integer userId);

	ChangeRequestDTO getChangeRequestByRequestId(Integer changeRequestId);

	DomainResponse updateChangeRequest(ChangeRequestDTO changeRequestDTO);

	DomainResponse addMachineDetail(MachineDetailDTO machineDetailDTO);

	List<MachineDetailDTO> getAllMachinesByUserId(Integer userId);

	/**
	 * Returns a whole ResponseEntity, so the status and headers of the reader download are part of
	 * the result; saveDownloadReaderLog takes the same machine and user ids plus a response
	 * string.
	 */
	ResponseEntity<DomainResponse> downloadReader(Integer machineId, Integer userId);

	Boolean saveDownloadReaderLog(Integer machineId, Integer userId, String response);

	MachineDetailDTO getMachineDetail(Integer userId, String machineName);

	boolean sendAddUserEmail(UserDTO userDTO);

	List<UserDTO> getUsersByUserIds(Set<Integer> userIds);

	DomainResponse updateMyProfile(UserDTO userDTO);

	void addUserToCache(UserDTO userDTO);

	DomainResponse deleteUser(UserDTO userDTO);

	boolean sendUserNewPasswordEmail(UserDTO userDTO);

	DomainResponse updateUserNewPasswordByAdmin(UserDTO userDTO);

	DomainResponse registerUser(UserDTO userDTO);

	boolean sendRegisterUserEmail(UserDTO userDTO);

	List<UserDTO> getPendingUsers();

	boolean sendConfirmedUserEmail(UserDTO userDTO);

	Integer getUserCount();

	DomainResponse forgotPasswordSendMail(String username);

	/**
	 * Takes a token string rather than a username, unlike forgotPasswordSendMail.
	 */
	DomainResponse verifyForgotPassword(String token);

	/**
	 * Takes the user name, while most other user operations use Integer ids.
	 */
	void updatePasswordRecovery(String username);

	DomainResponse deleteDevice(Integer machineId);
	
}
