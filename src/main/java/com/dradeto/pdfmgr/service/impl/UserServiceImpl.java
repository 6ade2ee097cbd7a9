/*
 * Implements the user-facing service for the PDF manager: creating, registering, updating and
 * deleting users, managing each user's machines and machine change requests, serving the reader
 * download, and running the forgot-password token flow. Each operation maps DTOs to entities with
 * one shared ModelMapper, calls UserDao for persistence, and wraps the outcome in a DomainResponse
 * whose second argument is a message key. Whenever a user row is created or changed,
 * addUserToCache rebuilds that user's role permissions and stores the DTO in the shared user
 * cache, keyed by user name. updateUser and forgotPasswordSendMail read that cache. Confirmation
 * and password emails are sent on separate threads, so the response does not wait for mail
 * delivery.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.MailDao;
import com.dradeto.pdfmgr.dao.UserDao;
import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.dto.MachineDetailDTO;
import com.dradeto.pdfmgr.dto.PermissionDTO;
import com.dradeto.pdfmgr.dto.RoleDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.entity.ChangeRequest;
import com.dradeto.pdfmgr.entity.DownloadReaderLog;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PasswordRecovery;
import com.dradeto.pdfmgr.entity.Permission;
import com.dradeto.pdfmgr.entity.Role;
import com.dradeto.pdfmgr.entity.User;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.service.RoleService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl implements UserService, PdfManagerConstants {
	/**
	 * Commons Logging logger shared by every method of this service.
	 */
	private Log LOGGER = LogFactory.getLog(UserServiceImpl.class);

	@Autowired
	UserDao userDao;

	/**
	 * Holds the user map keyed by user name; addUserToCache writes to it, deleteUser removes from
	 * it, and updateUser and forgotPasswordSendMail read from it.
	 */
	@Autowired
	CacheService cache;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	MailService mailService;

	@Autowired
	RoleService roleService;

	@Autowired
	MailDao mailDao;
	
	@Autowired
	private AccountService accountService;

	/**
	 * A single mapper instance is used by every method, including the mail threads started by
	 * createUser and updateUser.
	 */
	private ModelMapper mp = new ModelMapper();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradeto.pdfmgr.service.UserService#createUser(com.dradeto.pdfmgr.dto.
	 * UserDTO)
	 */
	@Override
	public DomainResponse createUser(UserDTO userDTO) {
		// Builds an ACTIVE user directly, unlike registerUser which creates a PENDING one; an
		// ACTIVE user gets an account and default machine immediately.
		LOGGER.info("createUser Begin:" + userDTO);
		try {
			// Only the entity receives the encoded password; userDTO keeps the value as supplied,
			// and that DTO is what the mail thread later formats.
			User user = mp.map(userDTO, User.class);
			user.setCreatedDate(new Date());
			user.setRegistrationDate(new Date());
			user.setPassword(passwordEncoder.encode(userDTO.getPassword()));
			user.setStatus(USER_STATUS.ACTIVE.name());
			// The user name is always the trimmed email address, which is why later lookups and
			// mail recipients can use the user name as an address.
			user.setUserName(userDTO.getEmailId().trim());
			user.setEmailId(user.getEmailId().trim());
			user.setCreatedBy(1);
			// Defaults fill only fields the caller left null, so an explicit false or a limit of 0
			// is kept.
			if(user.getViewAllPdfs() == null){
				user.setViewAllPdfs(false);
			}
			if(user.getMachineLimit() == null){
				user.setMachineLimit(1);				
			}
			
			// The user id is read from the object the DAO returns; a null id is treated as a
			// failed insert and nothing else is created.
			if (userDao.createUser(user).getUserId() != null) {
				
				// Add user to cache
				addUserToCache(mp.map(user, UserDTO.class));
				
				// Create account
				accountService.createAccount(user);
				
				// Add default machine
				createDefaultMachine(user);
				
				// Mail is sent off the request thread, so SUCCESS is returned even if building or
				// sending the email later throws.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The mail template prints the user name, so the DTO is given the trimmed
						// name stored on the entity before sending.
						userDTO.setUserName(user.getUserName());
						sendAddUserEmail(userDTO);

					}
				});
				thread.start();
				LOGGER.info("CreateUser End: SUCCESS" + userDTO);
				return new DomainResponse("SUCCESS", "createUser.user.create.success");
			} else {
				LOGGER.info("CreateUser End: FAILURE" + userDTO);
				return new DomainResponse("FAILURE", "createUser.user.create.failure");
			}
		} catch (Exception e) {
			LOGGER.error("createUser.exception: ", e);
			return new DomainResponse("FAILURE", "createUser.user.create.failure");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradeto.pdfmgr.service.UserService#getUserByUsername(java.lang.String)
	 */
	@Override
	public UserDTO getUserByUsername(String username) {
		// Returns null both when no user matches and when the lookup throws, so callers cannot
		// tell the two apart.
		try {
			User user = userDao.getUserByUsername(username);
			if (user == null) {
				return null;
			}
			return mp.map(user, UserDTO.class);
		} catch (Exception e) {
			LOGGER.error("Exception occured " + e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradeto.pdfmgr.service.UserService#getUserWithPermission(com.dradeto.
	 * pdfmgr.dto.UserDTO)
	 */
	@Override
	public UserDTO getUserWithPermission(UserDTO userDTO) {

		try {
			// Permissions are looked up by role only; the DTO is mapped to an entity just to
			// obtain that role.
			List<Permission> permissionList = userDao.getPermissions(mp.map(userDTO, User.class).getRole());

			// With no permission list from the DAO the DTO is returned untouched, without
			// permissionsList or permissionsMap.
			if (permissionList == null) {
				return userDTO;
			}

			// permissionListUser gets every permission id, while permissionListTemp keeps only
			// permissions whose view flag is true and is used to build the menu-style map.
			List<Integer> permissionListUser = new ArrayList<Integer>();

			List<PermissionDTO> permissionListTemp = new ArrayList<PermissionDTO>();
			for (Permission permission : permissionList) {
				permissionListUser.add(permission.getPermissionId());
				if (permission.getView()) {
					permissionListTemp.add(mp.map(permission, PermissionDTO.class));
				}
			}
			userDTO.setPermissionsList(permissionListUser);

			// Sorting relies on PermissionDTO's natural order, and the LinkedHashMap below keeps
			// types in the order they first appear after that sort.
			Collections.sort(permissionListTemp);

			Map<String, List<PermissionDTO>> permissionsMap = new LinkedHashMap<String, List<PermissionDTO>>();
			List<PermissionDTO> permList = null;
			// Groups viewable permissions by type; for example sorted entries A(type Users),
			// C(type Pdf), D(type Users) give {Users=[A, D], Pdf=[C]}, with Users first because A
			// came first.
			for (PermissionDTO permission : permissionListTemp) {
				if (!permissionsMap.containsKey(permission.getType())) {
					permList = new ArrayList<PermissionDTO>();
					permList.add(permission);
					permissionsMap.put(permission.getType(), permList);
				} else {
					permList = permissionsMap.get(permission.getType());
					permList.add(permission);
				}
			}
			// The passed DTO is filled in and returned, so callers receive the same object they
			// passed in; any exception instead yields null.
			userDTO.setPermissionsMap(permissionsMap);
			return userDTO;
		} catch (Exception e) {
			LOGGER.error("exception occured executing getUsers" + e);
			return null;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradeto.pdfmgr.service.UserService#changePassword(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public boolean changePassword(String userName, String newPassword) {
		/*
		 * Java doc: This function is to change user's password
		 */
		try {
			// The DAO receives newPassword exactly as given; updateUserNewPasswordByAdmin encodes
			// it before calling here.
			User user = userDao.changePassword(userName, newPassword);
			if (user == null)
				return false;

			// Add updated user to the cache
			addUserToCache(mp.map(user, UserDTO.class));

			return true;
		} catch (Exception e) {
			LOGGER.error("exception occured executing changePassword" + e);
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradeto.pdfmgr.service.UserService#getALLUsers()
	 */
	@Override
	public List<UserDTO> getALLUsers() {
		// Returns plain DTOs without permissions; getAllUsers is the variant that attaches role
		// permissions and keys the result by user name.
		try {
			List<User> users = userDao.getAllUsers();
			if (users == null) {
				return null;
			}
			List<UserDTO> userDTOs = new ArrayList<>();
			for (User user : users) {
				UserDTO userDTO = mp.map(user, UserDTO.class);
				userDTOs.add(userDTO);
			}
			return userDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getAllUsers " + e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradeto.pdfmgr.service.UserService#updateUser(com.dradeto.pdfmgr.dto.
	 * UserDTO)
	 */
	@Override
	public DomainResponse updateUser(final UserDTO userDTO) {
		LOGGER.info("updateUser Begin: " + userDTO);
		try {
			// A status of DELETE is routed to deleteUser instead of being saved as an ordinary
			// update.
			if(userDTO.getStatus().equals(USER_STATUS.DELETE.name())){
				return deleteUser(userDTO);
			}
			// The previous status comes from the cache, not the database; a user absent from the
			// cache throws here and ends in the FAILURE response.
			final String userStatus = cache.getUsers().get(userDTO.getUserName()).getStatus();
			
			userDTO.setModifiedDate(new Date()); 
			userDTO.setModifiedBy(1);

			// Update user in DB
			User userDb = userDao.updateUser(mp.map(userDTO, User.class));
			if (userDb != null) {
				LOGGER.info("user old status#:" + userStatus);
				// Only a PENDING to ACTIVE transition creates the account and default machine and
				// sends the confirmation mail, completing what registerUser deferred.
				if (USER_STATUS.PENDING.name().equals(userStatus)
						&& USER_STATUS.ACTIVE.name().equals(userDTO.getStatus())) {
					
					// Create account
					accountService.createAccount(userDb);
					
					// Create default machine
					userDb.setDefaultDevice(userDTO.getDefaultDevice());
					// The device choice from the request is copied onto the stored entity first,
					// because createDefaultMachine decides from that field.
					createDefaultMachine(userDb);
					
					// The confirmation DTO is built from the stored row, but the admin's message
					// is taken from the request, since the message is used only in the email.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							UserDTO confirmedUser = mp.map(userDb, UserDTO.class);
							confirmedUser.setMessage(userDTO.getMessage());
							sendConfirmedUserEmail(confirmedUser);
						}
					});
					thread.start();
				}
				// Once user is updated, add the user with new info
				addUserToCache(mp.map(userDb, UserDTO.class));
				LOGGER.info("updateUser End: SUCCESS" + userDTO);
				return new DomainResponse("SUCCESS", "updateUser.user.update.success");
			} else {
				LOGGER.info("updateUser End: FAILURE" + userDTO);
				return new DomainResponse("FAILURE", "updateUser.user.update.failure");
			}
		} catch (Exception e) {
			LOGGER.error("updateUser Exception: FAILURE", e);
			return new DomainResponse("FAILURE", "updateUser.user.update.failure");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradeto.pdfmgr.service.UserService#isUserIdUnused(java.lang.Integer)
	 */
	@Override
	public boolean isUserIdUnused(Integer userId) {
		return userDao.isUserIdUnused(userId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradeto.pdfmgr.service.UserService#getAllUsers()
	 */
	@Override
	public ConcurrentHashMap<String, UserDTO> getAllUsers() {
		LOGGER.info("Start Executing getAllUsers");
		try {
			List<User> userList = userDao.getAllUsers();

			List<UserDTO> userDTOList = new ArrayList<UserDTO>();

			/* Populate Permission based on role */
			RoleDTO userRole = roleService.getRoleByRoleId(2);
			RoleDTO adminRole = roleService.getRoleByRoleId(1);
			RoleDTO masterAdminRole = roleService.getRoleByRoleId(3);

			UserDTO userRolePermissions = new UserDTO();
			userRolePermissions.setRole(userRole);
			userRolePermissions = getUserWithPermission(userRolePermissions);

			UserDTO adminRolePermissions = new UserDTO();
			adminRolePermissions.setRole(adminRole);
			adminRolePermissions = getUserWithPermission(adminRolePermissions);

			UserDTO masterAdminRolePermissions = new UserDTO();
			masterAdminRolePermissions.setRole(masterAdminRole);
			masterAdminRolePermissions = getUserWithPermission(masterAdminRolePermissions);

			for (User user : userList) {
				UserDTO userDTO = mp.map(user, UserDTO.class);
				// Users whose role id is not 1, 2 or 3 are added without permissions.
				if (userDTO.getRole().getRoleId() == 2)
				{
					// The same list and map objects are assigned to every user of a role, so
					// changing one user's permissions in place would change them for all users of
					// that role.
					userDTO.setPermissionsList(userRolePermissions.getPermissionsList());
					userDTO.setPermissionsMap(userRolePermissions.getPermissionsMap());
				}
					if (userDTO.getRole().getRoleId() == 1) {
						userDTO.setPermissionsList(adminRolePermissions.getPermissionsList());
						userDTO.setPermissionsMap(adminRolePermissions.getPermissionsMap());
					}
					if (userDTO.getRole().getRoleId() == 3) {
						userDTO.setPermissionsList(masterAdminRolePermissions.getPermissionsList());
						userDTO.setPermissionsMap(masterAdminRolePermissions.getPermissionsMap());
					}
				userDTOList.add(userDTO);
			}
			ConcurrentHashMap<String, UserDTO> usersDTOMap = new ConcurrentHashMap<String, UserDTO>();
			for (UserDTO userDTO : userDTOList) {
				// Keyed by user name; if two rows share a name, the later one replaces the
				// earlier.
				usersDTOMap.put(userDTO.getUserName(), userDTO);
			}
			LOGGER.info("Successfully Executed getAllUsers");
			return usersDTOMap;
		} catch (Exception e) {
			LOGGER.error("exception occured executing getAllUsers", e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradeto.pdfmgr.service.UserService#getAllChangeRequests()
	 */
	@Override
	public List<ChangeRequestDTO> getAllChangeRequests() {
		LOGGER.info("Start Executing getAllChangeRequests ");
		try {
			List<ChangeRequest> changeRequests = userDao.getAllChangeRequests();
			if (changeRequests == null) {
				return null;
			}
			List<ChangeRequestDTO> changeRequestDTOs = new ArrayList<>();
			for (ChangeRequest changeRequest : changeRequests) {
				ChangeRequestDTO changeRequestDTO = mp.map(changeRequest, ChangeRequestDTO.class);
				changeRequestDTOs.add(changeRequestDTO);
			}
			return changeRequestDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getAllChangeRequests " + e);
			return null;
		}
	}

	@Override
	public ChangeRequestDTO getChangeRequestByRequestId(Integer requestId) {
		// Stays null if the lookup or mapping throws, so callers get null on any failure.
		ChangeRequestDTO changeRequestDTO = null;
		try {
			ChangeRequest changeRequest = userDao.getChangeRequestByRequestId(requestId);
			changeRequestDTO = mp.map(changeRequest, ChangeRequestDTO.class);
		} catch (Exception e) {
			LOGGER.info("Exception in getgroup", e);
			e.printStackTrace();
		}
		return changeRequestDTO;
	}

	@Override
	public DomainResponse updateChangeRequest(ChangeRequestDTO changeRequestDTO) {
		LOGGER.info("updateChangeRequest Begin: " + changeRequestDTO);
		try {
			changeRequestDTO.setModifiedDate(new Date());
			// The updated request returned by the DAO, not the input DTO, decides the machine
			// update below.
			ChangeRequest changeRequestDb = userDao
					.updateChangeRequest(mp.map(changeRequestDTO, ChangeRequest.class));

			//Update Machine detail
			if (changeRequestDb.getMachineId() != null) {
				MachineDetailDTO machineDetailDTO = new MachineDetailDTO();
				// Approving a request sets its machine to INACTIVE and a pending request keeps the
				// machine PENDING; any other status leaves the machine DTO's status unset.
				if (changeRequestDb.getStatus().equalsIgnoreCase("APPROVED")) {
					machineDetailDTO.setStatus("INACTIVE");
				}else if(changeRequestDb.getStatus().equalsIgnoreCase("PENDING")){
					machineDetailDTO.setStatus("PENDING");
				}
				machineDetailDTO.setMachineId(changeRequestDb.getMachineId());
				userDao.updateMachineDetail(mp.map(machineDetailDTO, MachineDetail.class));
				LOGGER.info("updateChangeRequest End: SUCCESS" + changeRequestDTO);
				return new DomainResponse("SUCCESS", "updateChangeRequest.user.changerequest.success");
			} else {
				LOGGER.info("updateChangeRequest End: FAILURE" + changeRequestDTO);
				return new DomainResponse("FAILURE", "updateChangeRequest.user.changerequest.failure");
			}
		} catch (Exception e) {
			LOGGER.error("updateChangeRequest Exception: FAILURE" + changeRequestDTO);
			return new DomainResponse("FAILURE", "updateChangeRequest.user.changerequest.failure");
		}
	}

	@Override
	public DomainResponse createChangeRequest(final Integer machineId) {
		LOGGER.info("createChangeRequest Begin: machineId = " + machineId);
		try {

			// The request is always filed for the logged-in user, so a machine id belonging to
			// someone else finds no match and fails.
			UserDTO user = SecurityUtils.getCurrentUserObject();
			List<MachineDetailDTO> machinesList = getAllMachinesByUserId(user.getUserId());
			ChangeRequestDTO changeRequestDTO = null;
			MachineDetailDTO machineDetail = null;
			for (MachineDetailDTO machineDetailDTO : machinesList) {
				// Only a machine that is currently ACTIVE (case-insensitive) can be the subject of
				// a request, which stops duplicate requests for a machine already PENDING.
				if (machineDetailDTO.getMachineId().equals(machineId)
						&& machineDetailDTO.getStatus().equalsIgnoreCase("ACTIVE")) {
					
					// The machine's status is changed on the DTO and passed to the DAO together
					// with the new request, so both are saved in the same call.
					machineDetailDTO.setStatus("PENDING");
					
					changeRequestDTO = new ChangeRequestDTO();
					changeRequestDTO.setMachineId(machineId);
					changeRequestDTO.setMachineName(machineDetailDTO.getMachineName());
					changeRequestDTO.setUserId(user.getUserId());
					changeRequestDTO.setStatus("PENDING");
					changeRequestDTO.setUserName(user.getUserName());
					changeRequestDTO.setCreatedDate(new Date());
					machineDetail = machineDetailDTO;
					break;
				}
			}
			// Null means the loop found no ACTIVE machine with this id among the user's machines.
			if (changeRequestDTO == null) {
				// This machine is either not associated with this user or not
				// in active status
				LOGGER.info("createChangeRequest End: FAILURE" + "machine id : "+ machineId);
				return new DomainResponse("FAILURE", "createChangeRequest.user.changerequest.failure");
			}
			if (userDao.createChangeRequest(mp.map(changeRequestDTO, ChangeRequest.class),mp.map(machineDetail, MachineDetail.class))) {
				LOGGER.info("createChangeRequest End: SUCCESS" + "machine id : " + machineId);
				return new DomainResponse("SUCCESS", "createChangeRequest.user.changerequest.success");
			} else {
				LOGGER.info("createChangeRequest End: FAILURE" + "machine id : "+ machineId);
				return new DomainResponse("FAILURE", "createChangeRequest.user.changerequest.failure");
			}
		} catch (Exception e) {
			LOGGER.error("createChangeRequest Exception: FAILURE" + "machine id : " + machineId);
			return new DomainResponse("FAILURE", "createChangeRequest.user.changerequest.failure");
		}
	}

	@Override
	public List<ChangeRequestDTO> getChangeRequestsByUserId(Integer userId) {
		LOGGER.info("Start Executing getChangeRequestsByUserId ");
		try {
			List<ChangeRequest> changeRequests = userDao.getChangeRequestsByUserId(userId);
			if (changeRequests == null) {
				return null;
			}
			List<ChangeRequestDTO> changeRequestDTOs = new ArrayList<>();
			for (ChangeRequest changeRequest : changeRequests) {
				ChangeRequestDTO changeRequestDTO = mp.map(changeRequest, ChangeRequestDTO.class);
				changeRequestDTOs.add(changeRequestDTO);
			}
			return changeRequestDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getChangeRequestsByUserId " + e);
			return null;
		}
	}

	@Override
	public DomainResponse addMachineDetail(MachineDetailDTO machineDetailDTO) {
		LOGGER.info("addMachineDetail Begin: " + machineDetailDTO);
		try {
			machineDetailDTO.setCreatedDate(new Date());
			// New machines always start INACTIVE whatever status the caller supplied.
			machineDetailDTO.setStatus("INACTIVE");
			if (userDao.addMachineDetail(mp.map(machineDetailDTO, MachineDetail.class))) {
				LOGGER.info("addMachineDetail End: SUCCESS" + machineDetailDTO);
				return new DomainResponse("SUCCESS", "addMachineDetail.user.addMachine.success");
			} else {
				LOGGER.info("addMachineDetail End: FAILURE" + machineDetailDTO);
				return new DomainResponse("FAILURE", "addMachineDetail.user.addMachine.failure");
			}
		} catch (Exception e) {
			LOGGER.error("addMachineDetail Exception: FAILURE" + machineDetailDTO);
			return new DomainResponse("FAILURE", "addMachineDetail.user.addMachine.failure");
		}
	}

	@Override
	public List<MachineDetailDTO> getAllMachinesByUserId(Integer userId) {
		LOGGER.info("start executing getAllMachinesByUserId");
		// Stays null when the DAO returns null or throws; an empty DAO list gives an empty list.
		List<MachineDetailDTO> machineDetailDTOs = null;
		try {
			List<MachineDetail> machineDetails = userDao.getAllMachinesByUserId(userId);
			if (machineDetails != null) {
				machineDetailDTOs = new ArrayList<>();
				for (MachineDetail machineDetail : machineDetails) {
					machineDetailDTOs.add(mp.map(machineDetail, MachineDetailDTO.class));
				}
			}
			return machineDetailDTOs;
		} catch (Exception e) {
			LOGGER.error(e + "Service: getAllMachinesByUserId" + e);
			return machineDetailDTOs;
		}
	}

	@Override
	public ResponseEntity downloadReader(Integer machineId, Integer userId) {
		LOGGER.info("downloadReader Begin machineId: " + machineId);
		DomainResponse domainResponse = new DomainResponse();
		try {
			String readerPath = searchReaderPath();

			// A null, empty or whitespace-only configured path is rejected with 400 before any
			// file access.
			if (!StringUtils.isNotBlank(readerPath)) {
				LOGGER.info("downloadReader End: FILE_NOT_FOUND FAILURE machineId: " + machineId);
				domainResponse = new DomainResponse("FAILURE", "downloadReader.user.download.failure");
				return new ResponseEntity<>(domainResponse, HttpStatus.BAD_REQUEST);
			}
			File file = new File(readerPath);

			Path path = Paths.get(readerPath);
			byte[] data = null;
			// The whole file is read into memory, and the content length header is set from the
			// byte count.
			data = Files.readAllBytes(path);
			HttpHeaders headers = new HttpHeaders();
			// Served with the Android package MIME type as an attachment named after the file.
			headers.setContentType(new MediaType("application", "vnd.android.package-archive"));
			headers.add("Content-Disposition", "attachment; filename=" + file.getName());
			headers.setContentLength(data.length);
			LOGGER.info("downloadReader End: SUCCESS machineId: " + machineId);
			domainResponse = new DomainResponse("SUCCESS", "downloadReader.user.download.success");
			// On success the body is the raw file bytes; every failure path instead returns a
			// DomainResponse body with status 400.
			return new ResponseEntity<>(data, headers, HttpStatus.OK);
		} catch (IOException e) {
			LOGGER.error("downloadReader End: FILE PATH PROBLEM FAILURE machineId: " + machineId, e);
			domainResponse = new DomainResponse("FAILURE", "downloadReader.user.download.failure");
			return new ResponseEntity<>(domainResponse, HttpStatus.BAD_REQUEST);
		} catch (Exception e) {
			LOGGER.error("downloadReader End: Exception FAILURE machineId: " + machineId, e);
			domainResponse = new DomainResponse("FAILURE", "downloadReader.user.download.failure");
			return new ResponseEntity<>(domainResponse, HttpStatus.BAD_REQUEST);
		} finally {
			LOGGER.info("downloadReader End: Saving DownloadReaderLog");
			// Runs on every exit path, so each download attempt is logged with SUCCESS or FAILURE;
			// each exit path assigns domainResponse before this runs.
			saveDownloadReaderLog(machineId, userId, domainResponse.getResponseCode());
		}
	}

	private String searchReaderPath() {
		// The reader location comes from the reader.server.path property rather than from the
		// request.
		return BeanFactory.getProperty("reader.server.path");
	}

	@Override
	public Boolean saveDownloadReaderLog(Integer machineId, Integer userId, String response) {
		// Records who downloaded for which machine, the outcome code and the current time.
		DownloadReaderLog downloadReaderLog = new DownloadReaderLog();
		downloadReaderLog.setMachineId(machineId);
		downloadReaderLog.setUserId(userId);
		downloadReaderLog.setResponse(response);
		downloadReaderLog.setDownloadTime(new Date());
		return userDao.saveDownloadReaderLog(downloadReaderLog);
	}

	@Override
	public MachineDetailDTO getMachineDetail(Integer userId, String machineName) {
		LOGGER.info("getMachineDetail for userId= " + userId + " machineName= " + machineName);
		try {
			// Any exception, including one from mapping what the DAO returns, is logged and turns
			// into a null result.
			return mp.map(userDao.getMachineDetail(userId, machineName),
					MachineDetailDTO.class);
		} catch (Exception e) {
			LOGGER.error("Exception occured for getMachineDetail for userId= " + userId + " machineName= "
					+ machineName + e);
			return null;
		}
	}

	@Override
	public boolean sendAddUserEmail(UserDTO userDTO) {
		LOGGER.info("start executing sendAddUserEmail");
		String defaultDeviceMsg = "";
		// A device line is added only for MOBILE; any other device leaves placeholder {5} empty.
		if (userDTO.getDefaultDevice().equals(PdfManagerConstants.DEFAULT_DEVICE.MOBILE.name()))
			defaultDeviceMsg = "Your First Device Name is " + PdfManagerConstants.DEVICE_NAME.Mobile1.name();

		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		String receiver = userDTO.getEmailId();
		String messageInput = mailDao.getEmailTemplate("Add User").getTemplateText();
		// Template placeholders are {0} first name, {1} last name, {2} user name, {3} password,
		// {4} admin message and {5} the device line.
		String message = MessageFormat.format(messageInput, userDTO.getFirstName(), userDTO.getLastName(),
				userDTO.getUserName(), userDTO.getPassword(), userDTO.getMessage(), defaultDeviceMsg);
		String subject = PropertyHandler.getAppProperties("addUserEmailSubject", "ERROR");
		mailService.sendMimeMail(sender, receiver, null, subject, message, "INSERT");
		return true;
	}

	@Override
	public List<UserDTO> getUsersByUserIds(Set<Integer> userIds) {
		LOGGER.info("Start Executing getUsersByUserIds");
		try {
			List<User> userList = userDao.getUsersByUserIds(userIds);
			// An empty result is returned as null, the same as a DAO failure, never as an empty
			// list.
			if (userList == null || userList.isEmpty()) {
				return null;
			}
			List<UserDTO> userDTOList = new ArrayList<UserDTO>();
			for (User user : userList) {
				UserDTO userDTO = mp.map(user, UserDTO.class);
					userDTOList.add(userDTO);
			}
			LOGGER.info("Successfully Executed getUsersByUserIds");

			return userDTOList;
		} catch (Exception e) {
			LOGGER.error("exception occured executing getUsersByUserIds", e);
			return null;
		}
	}

	@Override
	public DomainResponse updateMyProfile(UserDTO user) {
		LOGGER.info("Service: start executing updateMyProfile");
		DomainResponse dr = new DomainResponse();
		try{
			user.setModifiedDate(new Date());
			// The user editing their own profile is recorded as the modifier, unlike updateUser
			// which records 1.
			user.setModifiedBy(user.getUserId());
			User userDb = userDao.updateMyProfile(mp.map(user, User.class));
			if (userDb != null) {
				// Once user is updated, add the user with new info
				addUserToCache(mp.map(userDb, UserDTO.class));
				dr.setMessage("USER PROFILE UPDATED SUCCESSFULLY");
				dr.setResponseCode("SUCCESS");
			} else {
				dr.setMessage("FAILED TO UPDATE USER PROFILE");
				dr.setResponseCode("FAILURE");
			}
		}catch(Exception e){
			e.printStackTrace();
			LOGGER.error(e + "Service: updateMyProfile");
			dr.setErrorMessage(e.getLocalizedMessage());
			dr.setResponseCode("FAILURE");
		}
		LOGGER.info("end executing updateMyProfile");
		return dr;
	}
	
	@Override
	public void addUserToCache(UserDTO newUser){
		UserDTO rolePermissions = new UserDTO();
		// The role is reloaded by id so the cached entry carries that role's current permissions,
		// not whatever the caller's DTO held.
		RoleDTO userRole = roleService.getRoleByRoleId(newUser.getRole().getRoleId());
		rolePermissions.setRole(userRole);
		rolePermissions = getUserWithPermission(rolePermissions);
		
		newUser.setPermissionsList(rolePermissions.getPermissionsList());
		newUser.setPermissionsMap(rolePermissions.getPermissionsMap());
		System.out.println(newUser.getUserName());
		// Replaces any existing entry with the same user name.
		cache.getUsers().put(newUser.getUserName(), newUser);
		
	}

	@Override
	public DomainResponse deleteUser(UserDTO userDTO) {
		try{
			// The cache entry is removed only after the DAO reports a successful delete, so a
			// failed delete keeps the user cached.
			if (userDao.deleteUser(mp.map(userDTO, User.class))) {
				// Once user is deleted, remove from cache
				cache.getUsers().remove(userDTO.getUserName());				
				LOGGER.info("updateUser End: SUCCESS" + userDTO.getUserName());
				return new DomainResponse("SUCCESS", "updateUser.user.delete.success");
			} else {
				LOGGER.info("updateUser End: FAILURE" + userDTO.getUserName());
				return new DomainResponse("FAILURE", "updateUser.user.delete.failure");
			}
		}catch(Exception e){
			LOGGER.error("updateUser Exception: FAILURE" + userDTO.getUserName(),e);
			return new DomainResponse("FAILURE", "updateUser.user.delete.failure");
		}
	}

	@Override
	public boolean sendUserNewPasswordEmail(UserDTO userDTO) {
		
		LOGGER.info("start executing checkEmail");
		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		// The user name is the trimmed email address, so it serves as the recipient here.
		String receiver = userDTO.getUserName();
		// This template is fetched through MailService, while the other mails in this service read
		// theirs from MailDao.
		String messageInput = mailService.getEmailTemplate("New Password").getTemplateText();
		// Placeholders are {0} user name and {1} the new password as the admin supplied it.
		String message = MessageFormat.format(messageInput, userDTO.getUserName(),userDTO.getPassword());
		String subject = PropertyHandler.getAppProperties("addUserEmailSubject.newPassword", "ERROR");
		mailService.sendMimeMail(sender, receiver, null, subject, message, "INSERT");
		return true;
	}

	@Override
	public DomainResponse updateUserNewPasswordByAdmin(UserDTO userDTO) {
		try {
			// The password is encoded here, before changePassword stores it, while userDTO keeps
			// the unencoded value for the email.
			if (changePassword(userDTO.getUserName(), passwordEncoder.encode(userDTO.getPassword()))) {
				LOGGER.info("Password Change Successfully for user: " + userDTO.getUserName());
				// The email is sent on a separate thread only after the change succeeds, so the
				// response does not wait for mail delivery.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						sendUserNewPasswordEmail(userDTO);

					}
				});
				thread.start();
				return new DomainResponse("SUCCESS", "updateUserNewPasswordByAdmin.success");

			} else {
				LOGGER.info("Error Changing Password for user: " + userDTO.getUserName());
				return new DomainResponse("FAILURE", "updateUserNewPasswordByAdmin.failure");
			}
		} catch (Exception e) {
			LOGGER.info("Error Changing Password for user: " + userDTO.getUserName() + " " + e.getStackTrace());
			return new DomainResponse("FAILURE", "updateUserNewPasswordByAdmin.failure");
		}

	}

	@Override
	public DomainResponse registerUser(UserDTO userDTO) {
		LOGGER.info("start executing registerUser service");
		try{
			User user = mp.map(userDTO, User.class);
			user.setCreatedDate(new Date());
			user.setRegistrationDate(new Date());
			user.setPassword(passwordEncoder.encode(userDTO.getPassword()));
			// Registered users start PENDING with createdBy 2; the account and default machine are
			// created later by updateUser when the status becomes ACTIVE.
			user.setStatus(USER_STATUS.PENDING.name());
			user.setUserName(userDTO.getEmailId().trim());
			user.setEmailId(user.getEmailId().trim());
			user.setCreatedBy(2);
			if(user.getMachineLimit() == null){
				user.setMachineLimit(1);				
			}
			// Registration defaults allowchangemac to false but, unlike createUser, leaves
			// viewAllPdfs as supplied.
			if(user.getAllowchangemac() == null){
				user.setAllowchangemac(false);				
			}
			// A PENDING user is still cached immediately, so updateUser can later read the old
			// status from the cache.
			if (userDao.createUser(user).getUserId() != null) {
				// Add user to cache
				addUserToCache(mp.map(user, UserDTO.class));
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						userDTO.setUserName(user.getUserName());
						sendRegisterUserEmail(userDTO);

					}
				});
				thread.start();
				LOGGER.info("CreateUser End: SUCCESS" + userDTO);
				return new DomainResponse("SUCCESS", "createUser.user.register.success");
			} else {
				LOGGER.info("CreateUser End: FAILURE" + userDTO);
				return new DomainResponse("FAILURE", "createUser.user.register.failure");
			}
		}catch(Exception e){
			LOGGER.error("createUser.exception: ", e);
			return new DomainResponse("FAILURE", "createUser.user.register.failure");
		}		
	}

	@Override
	public boolean sendRegisterUserEmail(UserDTO userDTO) {
		LOGGER.info("start executing sendAddUserEmail");
		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		String receiver = userDTO.getEmailId();
		String messageInput = mailDao.getEmailTemplate("User Registration").getTemplateText();
		// Placeholders are {0} first name, {1} last name, {2} user name and {3} password.
		String message = MessageFormat.format(messageInput, userDTO.getFirstName(),userDTO.getLastName(),userDTO.getUserName(),userDTO.getPassword());
		String subject = PropertyHandler.getAppProperties("addUserEmailSubject", "ERROR");
		mailService.sendMimeMail(sender, receiver, null, subject, message, "INSERT");
		return true;
	}

	@Override
	public List<UserDTO> getPendingUsers() {
		LOGGER.info("Service: start executing getPendingUsers");
		try {
			List<User> users = userDao.getPendingUsers();
			if (users == null) {
				return null;
			}
			List<UserDTO> userDTOs = new ArrayList<>();
			for (User user : users) {
				UserDTO userDTO = mp.map(user, UserDTO.class);
				userDTOs.add(userDTO);
			}
			return userDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getPendingUsers " + e);
			return null;
		}
	}

	@Override
	public boolean sendConfirmedUserEmail(UserDTO userDTO) {

		LOGGER.info("start executing sendConfirmedUserEmail");
		String defaultDeviceMsg = "";
		// Three cases: MOBILE names one mobile device, COMPUTER names one computer, and any other
		// value names both devices separated by an HTML line break.
		if(userDTO.getDefaultDevice().equals(PdfManagerConstants.DEFAULT_DEVICE.MOBILE.name()))
			defaultDeviceMsg="Your First Device Name is " + PdfManagerConstants.DEVICE_NAME.Mobile1.name();
		else if(userDTO.getDefaultDevice().equals(PdfManagerConstants.DEFAULT_DEVICE.COMPUTER.name()))
			defaultDeviceMsg = "Your First Device Name is " + PdfManagerConstants.DEVICE_NAME.Computer1.name();
		else 
			defaultDeviceMsg = "Your First Device Name is " + PdfManagerConstants.DEVICE_NAME.Mobile1.name() + " <br> Your Second Device Name is "+PdfManagerConstants.DEVICE_NAME.Computer1.name();

		// The recipient is taken from the user name because the DTO built from the stored row is
		// used as the address source.
		userDTO.setEmailId(userDTO.getUserName());
		LOGGER.info("toEmailID: " + userDTO.getEmailId());
		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		String receiver = userDTO.getEmailId();
		String messageInput = mailDao.getEmailTemplate("Confirm User").getTemplateText();
		// Placeholders are {0} first name, {1} last name, {2} user name, {3} admin message and {4}
		// the device line.
		String message = MessageFormat.format(messageInput, userDTO.getFirstName(), userDTO.getLastName(),userDTO.getUserName(), userDTO.getMessage(),defaultDeviceMsg);
		String subject = PropertyHandler.getAppProperties("confirmUserEmailSubject", "ERROR");
		mailService.sendMimeMail(sender, receiver, null, subject, message, "INSERT");
		return true;
	
	}

	@Override
	public Integer getUserCount() {
		// Counts only users in the role with id 2.
		Role role = mp.map(roleService.getRoleByRoleId(2), Role.class);
		return userDao.getUserCount(role);
	}

	@Override
	public DomainResponse forgotPasswordSendMail(String username) {
		try {
			// Only users present in the cache can recover a password; an unknown name returns the
			// notexists key without sending mail.
			UserDTO userDTO = cache.getUsers().get(username);
			if(userDTO == null){
				return new DomainResponse("FAILURE", "forgot.password.email.notexists");
			}
			
			// A random UUID is both the link parameter and the stored lookup key that
			// verifyForgotPassword later checks.
			String token = UUID.randomUUID().toString();
			String verifyLink = BeanFactory.getProperty("server.url.contextpath") + "/passwordrecovery?token=" +token;			
			
			String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
			String messageInput = mailDao.getEmailTemplate("Recover Password").getTemplateText();
			String message = MessageFormat.format(messageInput, userDTO.getFirstName(),userDTO.getLastName(),verifyLink);
			String subject = PropertyHandler.getAppProperties("recoverPasswordEmailSubject", "ERROR");
			mailService.sendMimeMail(sender, username, null, subject, message, "INSERT");
			
			PasswordRecovery passwordRecovery = new PasswordRecovery();
			passwordRecovery.setUserId(userDTO.getUserId());
			passwordRecovery.setToken(token);
			passwordRecovery.setCreatedDate(new Date());
			// Token expires one day after creation
			Date date = new Date();
			// Date rolls over month and year ends, so a token created at 10:00 on the last day of
			// a month expires at 10:00 on the first of the next.
			date.setDate(date.getDate() + 1);
			passwordRecovery.setExpiryDate(date);
			passwordRecovery.setUsed(false);
			passwordRecovery.setUsername(username);
			passwordRecovery = userDao.savePasswordRecovery(passwordRecovery);
			
			return new DomainResponse("SUCCESS", "forgot.password.email.sent");
		}catch (Exception e) {
			LOGGER.error("Exception occured while forgot password",e);
			return new DomainResponse("FAILURE", "forgot.password.failure");
		}
		
	}
	
	@Override
	public DomainResponse verifyForgotPassword(String token){
		// Not wrapped in try/catch, so DAO or lookup exceptions propagate to the caller.
		PasswordRecovery passwordRecovery = userDao.getPasswordRecovery(token);
		  if(passwordRecovery == null){
			  LOGGER.error("token does not exist");
			  return new DomainResponse("FAILURE", "forgot.password.failure");
		  }
		  // Checks run in order: the token must exist, be unused and not be expired; each
		  // rejection gives the same failure key and differs only in the log.
		  if(passwordRecovery.getUsed()){
			  LOGGER.error("token already used");
			  return new DomainResponse("FAILURE", "forgot.password.failure");
		  }
		  // A null expiry date never expires; otherwise the expiry must be strictly after now, so
		  // a token is rejected at the exact moment it expires.
		  if(passwordRecovery.getExpiryDate() != null && !passwordRecovery.getExpiryDate().after(new Date())){
			  LOGGER.error("token expired");
			  return new DomainResponse("FAILURE", "forgot.password.failure");
		  }
		  // The success response carries the user name from the database so the caller knows whose
		  // password to reset; this method only reads the token and does not mark it used.
		  User user = userDao.getUserByUsername(passwordRecovery.getUsername());
		  DomainResponse dr = new DomainResponse("SUCCESS", "forgot.passwor.success");
		  dr.setUsername(user.getUserName());
		  return dr;
	  }

	@Override
	public void updatePasswordRecovery(String username) {
		userDao.updatePasswordRecovery(username);
	}
	
	private void createDefaultMachine(User user){
		// Only a MOBILE choice (case-insensitive) creates a machine; COMPUTER or any other value
		// creates none.
		if(user.getDefaultDevice().equalsIgnoreCase(DEFAULT_DEVICE.MOBILE.name())){
			MachineDetailDTO machineDetailDTO = new MachineDetailDTO();
			machineDetailDTO.setCreatedBy(1);
			machineDetailDTO.setCreatedDate(new Date());
			machineDetailDTO.setDescription(DEVICE_NAME.Mobile1.name());
			machineDetailDTO.setMachineName(DEVICE_NAME.Mobile1.name());
			// The default machine starts INACTIVE and is stored under the user's id, so this must
			// run after the user has an id.
			machineDetailDTO.setStatus("INACTIVE");
			machineDetailDTO.setUserId(user.getUserId());
			machineDetailDTO.setUserName(user.getUserName());	
			userDao.addMachineDetail(mp.map(machineDetailDTO, MachineDetail.class));
		}
	}

	@Override
	public DomainResponse deleteDevice(Integer machineId) {
		try{
			// The DAO's boolean decides between the success and failure keys, and an exception
			// also gives failure.
			if(userDao.deleteDevice(machineId)){
				LOGGER.info("deleteDevice success for machineid: " + machineId);
				return new DomainResponse("SUCCESS", "deleteDevice.success");
			}else{
				LOGGER.info("deleteDevice failed for machineid: " + machineId);
				return new DomainResponse("FAILURE", "deleteDevice.failure");
			}
		}catch(Exception e){
			LOGGER.error("Exception occured while deleteDevice",e);
			return new DomainResponse("FAILURE", "deleteDevice.failure");
		}
	}
	
	
}
