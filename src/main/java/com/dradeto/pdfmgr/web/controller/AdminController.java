package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.crypto.AESCryptoUtils;
import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.dto.ClientDTO;
import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserGroupDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.GroupService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.service.RoleService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Controller
public class AdminController implements PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(AdminController.class);

	@Autowired
	UserService userService;

	@Autowired
	GroupService groupService;

	@Autowired
	RoleService roleService;

	@Autowired
	CacheService cache;

	@Autowired
	MailService mailService;

	/**
	 * This is the Get Controller used for retrieving Add User Page.
	 * 
	 * If Master Config specifies a subscriberCount and the number of users has
	 * already reached it, the request is redirected to the admin dashboard.
	 * 
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * 
	 * @return Returns Add User Page.
	 */
	@RequestMapping(value = "/addUser", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).CREATE_USER)")
	public String addUser(ModelMap model, RedirectAttributes redirectAttributes) {
		LOGGER.info("Recieved Request to add a user");
		ConcurrentHashMap<Integer, MasterConfigDTO> masterConfigs = cache.getMasterConfig();

		// Master config is read from cache key 1. A null subscriberCount means no limit. With a
		// count of 10, the form is refused once 10 users exist and still opens at 9.
		if (masterConfigs.get(1).getSubscriberCount() != null
				&& masterConfigs.get(1).getSubscriberCount() <= userService.getUserCount()) {
			DomainResponse dr = new DomainResponse("FAILURE", "addUser.limit.reached");
			redirectAttributes.addFlashAttribute("dr", dr);
			// The dashboard receives the result under the flash key "dr", not "domainResponse" as
			// the other redirects in this class use.
			return "redirect:/adminDashboard";
		}

		UserDTO user = new UserDTO();
		// Getting all groups.
		List<GroupDTO> groups = groupService.getAllGroups();
		List<String> groupList = new ArrayList<String>();
		for (GroupDTO groupDTO : groups) {
			// Only groups whose status is exactly "ACTIVE" (case-sensitive) are offered for
			// assignment.
			if (groupDTO.getStatus().equals("ACTIVE")) {
				groupList.add(groupDTO.getGroupName());
			}
		}

		EmailTemplateDTO emailTemplate = mailService.getEmailTemplate("Add User");
		model.addAttribute("emailTemplate", emailTemplate);
		model.addAttribute("groupList", groupList);
		model.addAttribute("user", user);

		return "addUser";

	}

	/**
	 * This is the POST Controller used for creating User.
	 * 
	 * @param user
	 *            This is the ModelAttribute for the createUser form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * 
	 * @return Returns response from userService.createUser(user).
	 */
	@RequestMapping(value = "/createUser", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).CREATE_USER)")
	public String createUser(@ModelAttribute("user") UserDTO user, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createUser");
		// Role id 2 always overwrites any role bound from the form, so the submitted form cannot
		// choose the role.
		user.setRole(roleService.getRoleByRoleId(2));

		Set<UserGroupDTO> userGroupDTOs = null;
		// When no group names are posted, userGroups is set to null rather than an empty set.
		if (user.getGroupNames() != null) {
			userGroupDTOs = new HashSet<UserGroupDTO>();
			for (String groupName : user.getGroupNames()) {
				// The looked-up group is used without a null check, so every posted name must be
				// an existing group name.
				GroupDTO groupDTO = groupService.getGroupByGroupName(groupName);
				UserGroupDTO userGroupDTO = new UserGroupDTO();
				userGroupDTO.setGroupId(groupDTO.getGroupId());
				userGroupDTOs.add(userGroupDTO);
			}
		}
		user.setUserGroups(userGroupDTOs);
		System.out.println("user : " + user);
		// The result is passed as the flash attribute "domainResponse", which viewAllUsers reads
		// after the redirect.
		redirectAttributes.addFlashAttribute("domainResponse", userService.createUser(user));
		return "redirect:viewAllUsers";

	}

	/**
	 * This is the Get Controller used for retrieving View All Users Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * 
	 * @return Returns View All Users Page.
	 */
	@RequestMapping(value = "/viewAllUsers", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_USERS)")
	public String viewAllUsers(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {

		LOGGER.info("Recieved Request to viewAllUsers");
		DomainResponse domainResponse = null;

		// The input flash map is non-null only after a redirect. Its "domainResponse" is the
		// result a POST handler stored before redirecting here.
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		// Getting list of all Users.
		List<UserDTO> usersList = new ArrayList<UserDTO>(cache.getUsers().values());
		// Iterating through Users to exclude roles 1 and 3 and to set
		// userGroup Regex.
		Iterator<UserDTO> iter = usersList.iterator();
		// Removing through the iterator only affects this copied list, not the cache. The UserDTO
		// objects are shared with the cache, though, so setGroupNameRegex changes the cached
		// users.
		while (iter.hasNext()) {
			UserDTO userDTO = iter.next();
			// Users with role id 1 or 3 are never listed here.
			if (userDTO.getRole().getRoleId() == 3 || userDTO.getRole().getRoleId() == 1) {
				iter.remove();
			} else {
				// Getting list of Groups associated with particular user.
				List<GroupDTO> userGroups = groupService.getGroupsByUser(userDTO);
				if (userGroups != null && userGroups.size() > 0) {
					// Every group name is wrapped in commas, so groups A and B give ",A,B,". A
					// whole-name search for ",A," therefore cannot match inside ",AB,".
					StringBuilder groupNameRegex = new StringBuilder(",");
					// Getting all GroupNames associated with an user and
					// appending them with user object.
					for (GroupDTO groupDTO : userGroups) {
						groupNameRegex.append(groupDTO.getGroupName() + ",");
					}
					// Users without groups are not given a value here, so they keep whatever
					// groupNameRegex they already had.
					userDTO.setGroupNameRegex(groupNameRegex.toString());
				}

			}
		}

		List<GroupDTO> totalGroups = groupService.getAllGroups();
		List<String> totalGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : totalGroups) {
			if (groupDTO.getStatus().equals("ACTIVE")) {
				totalGroupList.add(groupDTO.getGroupName());
			}
		}
		model.addAttribute("usersList", usersList);
		model.addAttribute("totalGroupList", totalGroupList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllUsers";

	}

	/**
	 * This is the POST Controller used for viewing User.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param userName
	 *            This is the UserName of the User.
	 * @return Returns viewUser Page.
	 */
	@RequestMapping(value = "/viewUser", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_USER)")
	public String viewUser(ModelMap model, @RequestParam("userName") String userName) {

		LOGGER.info("Recieved Request to view User of userId" + userName);
		UserDTO userDTO = userService.getUserByUsername(userName);
		List<GroupDTO> userGroups = groupService.getGroupsByUser(userDTO);
		List<String> userGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : userGroups) {
			userGroupList.add(groupDTO.getGroupName());
		}
		List<GroupDTO> totalGroups = groupService.getAllGroups();
		List<String> totalGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : totalGroups) {
			if (groupDTO.getStatus().equals("ACTIVE")) {
				totalGroupList.add(groupDTO.getGroupName());
			}
		}

		// These are the user's current groups, used to preselect the form. A group that is no
		// longer ACTIVE can appear here but not in totalGroupList.
		userDTO.setGroupNames(userGroupList);
		// The status options are the USER_STATUS constant names, in declaration order, so posted
		// values match enum names.
		List<USER_STATUS> enumlist = new ArrayList<USER_STATUS>(EnumSet.allOf(USER_STATUS.class));
		List<String> statusList = new ArrayList<String>();
		for (USER_STATUS userStatus : enumlist) {
			statusList.add(userStatus.name());
		}

		model.addAttribute("totalGroupList", totalGroupList);
		model.addAttribute("user", userDTO);
		model.addAttribute("statusList", statusList);

		return "viewUser";

	}

	/**
	 * This is the POST Controller used for updating User.
	 * 
	 * @param user
	 *            This is the ModelAttribute for the user form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from userService.updateUser(user).
	 */
	@RequestMapping(value = "/updateUser", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_USER)")
	public String updateUser(@ModelAttribute("user") UserDTO user, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing updateUser");
		Set<UserGroupDTO> userGroupDTOs = null;
		// This follows the same group mapping and null rule as createUser.
		if (user.getGroupNames() != null) {
			userGroupDTOs = new HashSet<UserGroupDTO>();
			for (String groupName : user.getGroupNames()) {
				GroupDTO groupDTO = groupService.getGroupByGroupName(groupName);
				UserGroupDTO userGroupDTO = new UserGroupDTO();
				userGroupDTO.setGroupId(groupDTO.getGroupId());
				userGroupDTOs.add(userGroupDTO);
			}
		}
		user.setUserGroups(userGroupDTOs);

		redirectAttributes.addFlashAttribute("domainResponse", userService.updateUser(user));
		return "redirect:viewAllUsers";

	}

	/**
	 * This is the Get Controller used for retrieving Add Group Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @return Returns Add Group Page.
	 */
	@RequestMapping(value = "/addGroup", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_GROUP)")
	public String addGroup(ModelMap model) {
		LOGGER.info("Recieved Request to add a Group");

		GroupDTO group = new GroupDTO();
		List<String> statusList = new ArrayList<String>();
		// This list is fixed here, while viewGroup builds its list from GROUP_STATUS. Both have to
		// change together if statuses change.
		statusList.add("ACTIVE");
		statusList.add("INACTIVE");

		model.addAttribute("statusList", statusList);
		model.addAttribute("group", group);

		return "addGroup";

	}

	/**
	 * This is the POST Controller used for creating Group.
	 * 
	 * @param group
	 *            This is the ModelAttribute for the createGroup form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from groupService.createGroup(group).
	 */
	@RequestMapping(value = "/createGroup", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_GROUP)")
	public String createGroup(@ModelAttribute("group") GroupDTO group, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createUser");

		// Names are trimmed before creation, so " Sales " is stored as "Sales". A null name throws
		// here.
		group.setGroupName(group.getGroupName().trim());
		redirectAttributes.addFlashAttribute("domainResponse", groupService.createGroup(group));
		return "redirect:viewAllGroups";

	}

	/**
	 * This is the Get Controller used for retrieving viewAllGroups Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns View All Groups Page.
	 */
	@RequestMapping(value = "/viewAllGroups", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_GROUPS)")
	public String viewAllGroups(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {

		LOGGER.info("Recieved Request to viewAllUsers");

		DomainResponse domainResponse = null;

		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}

		// Getting list of all Groups.
		List<GroupDTO> groupList = groupService.getAllGroups();
		model.addAttribute("groupList", groupList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllGroups";

	}

	/**
	 * This is the POST Controller used for viewing Group.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param groupName
	 *            This is the GroupName of the Group.
	 * @return Returns viewGroup Page.
	 */
	@RequestMapping(value = "/viewGroup", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_GROUP)")
	public String viewGroup(ModelMap model, @RequestParam("groupName") String groupName) {

		LOGGER.info("Recieved Request to view User of userId" + groupName);
		GroupDTO group = groupService.getGroupByGroupName(groupName);

		// The status options are the GROUP_STATUS constant names, in declaration order.
		List<GROUP_STATUS> enumlist = new ArrayList<GROUP_STATUS>(EnumSet.allOf(GROUP_STATUS.class));
		List<String> statusList = new ArrayList<String>();
		for (GROUP_STATUS groupStatus : enumlist) {
			statusList.add(groupStatus.name());
		}

		model.addAttribute("statusList", statusList);
		model.addAttribute("group", group);
		return "viewGroup";

	}

	/**
	 * This is the POST Controller used for updating Group.
	 * 
	 * @param group
	 *            This is the ModelAttribute for the group form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from groupService.updateGroup(group).
	 */
	@RequestMapping(value = "/updateGroup", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_GROUP)")
	public String updateGroup(@ModelAttribute("group") GroupDTO group, ModelMap model,
			RedirectAttributes redirectAttributes) {

		LOGGER.info("start executing updateUser");
		redirectAttributes.addFlashAttribute("domainResponse", groupService.updateGroup(group));
		return "redirect:viewAllGroups";

	}

	/**
	 * This is the Get Controller used for retrieving viewAllChangeRequests
	 * Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @param request
	 * @return Returns View All Change Requests Page.
	 */
	@RequestMapping(value = "/viewAllChangeRequests", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_CHANGE_REQUEST_ADMIN)")
	public String viewAllChangeRequests(ModelMap model, RedirectAttributes redirectAttributes,
			HttpServletRequest request) {

		LOGGER.info("Recieved Request to viewAllChangeRequests");

		DomainResponse domainResponse = null;

		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}

		// Getting all the change requests.
		List<ChangeRequestDTO> changeRequestList = userService.getAllChangeRequests();
		model.addAttribute("changeRequestList", changeRequestList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllChangeRequests";

	}

	/**
	 * This is the POST Controller used for viewing changeRequest.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param requestId
	 *            This is the RequestId of the changeRequest.
	 * @return Returns viewChangeRequest Page.
	 */
	@RequestMapping(value = "/viewChangeRequest", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_CHANGE_REQUEST_ADMIN)")
	public String viewChangeRequest(ModelMap model, @RequestParam("requestId") Integer requestId) {

		LOGGER.info("Recieved Request to view User of userId" + requestId);
		ChangeRequestDTO changeRequest = userService.getChangeRequestByRequestId(requestId);

		// The status options are the CHANGE_REQUEST constant names, in declaration order.
		List<CHANGE_REQUEST> enumlist = new ArrayList<CHANGE_REQUEST>(EnumSet.allOf(CHANGE_REQUEST.class));
		List<String> statusList = new ArrayList<String>();
		for (CHANGE_REQUEST changeStatus : enumlist) {
			statusList.add(changeStatus.name());
		}

		model.addAttribute("statusList", statusList);
		model.addAttribute("changeRequest", changeRequest);

		return "viewChangeRequest";

	}

	/**
	 * This is the POST Controller used for updating Change Request.
	 * 
	 * @param changeRequestDTO
	 *            This is the ModelAttribute for the changeRequest form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from
	 *         userService.updateChangeRequest(changeRequestDTO).
	 */
	@RequestMapping(value = "/updateChangeRequest", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_CHANGE_REQUEST_ADMIN)")
	public String updateChangeRequest(@ModelAttribute("changeRequest") ChangeRequestDTO changeRequestDTO,
			ModelMap model, RedirectAttributes redirectAttributes) {

		LOGGER.info("start executing updateUser");
		redirectAttributes.addFlashAttribute("domainResponse", userService.updateChangeRequest(changeRequestDTO));
		return "redirect:viewAllChangeRequests";

	}

	/**
	 * This is the POST Controller used for Sending Group Email.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param groupName
	 *            This is the GroupName of the Group.
	 * @return Returns viewGroupToSendEmail Page.
	 */
	@RequestMapping(value = "/viewGroupToSendEmail", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).SEND_GROUP_EMAIL)")
	public String viewGroupToSendEmail(ModelMap model, @RequestParam("groupName") String groupName) {
		LOGGER.info("Recieved Request to view Group " + groupName);
		GroupDTO group = groupService.getGroupByGroupName(groupName);
		model.addAttribute("group", group);
		return "viewGroupToSendEmail";
	}

	/**
	 * This is the POST Controller used for sending group email.
	 * 
	 * @param group
	 *            This is the ModelAttribute for the sendGroupEmail form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from groupService.sendGroupEmail(group).
	 */
	@RequestMapping(value = "/sendGroupEmail", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).SEND_GROUP_EMAIL)")
	public String sendGroupEmail(@ModelAttribute("group") GroupDTO group, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing sendGroupEmail");
		redirectAttributes.addFlashAttribute("domainResponse", groupService.sendGroupEmail(group));
		return "redirect:viewAllGroups";
	}

	/**
	 * This is the POST Controller used for checking if a username already
	 * exists.
	 * 
	 * @param json
	 *            This is the json corresponding to the username.
	 * @return Returns SUCCESS if the username is not taken, FAILURE otherwise.
	 */
	@RequestMapping(value = "/checkUsername", method = RequestMethod.POST, consumes = "application/json")
	public @ResponseBody DomainResponse checkUsername(@RequestBody String json) {

		UserDTO user = null;
		try {
			json = URLDecoder.decode(json, "UTF-8");
			String userName = (json.split(":")[1]).replace("}", "").replace("\"", "").trim();
			LOGGER.info("Start Executing checkUsername " + json);

			user = cache.getUsers().get(userName);
		} catch (Exception e) {
			// Any decoding or parsing failure, such as a body with no ':', returns the same
			// FAILURE as a taken name, so callers cannot tell the two apart.
			return new DomainResponse("FAILURE", "checkUsername.emailid.failure");
		}
		if (user == null) {
			return new DomainResponse("SUCCESS", "checkUsername.emailid.success");
		} else {
			return new DomainResponse("FAILURE", "checkUsername.emailid.failure");
		}
	}

	/**
	 * This is the GET Controller used for sending Failed Emails.
	 * 
	 * @return Always returns true.
	 */
	@RequestMapping(value = "/sendFailedEmails", method = RequestMethod.GET)
	public @ResponseBody boolean sendFailedEmails() {
		LOGGER.info("start executing sendFailedEmails");
		mailService.sendFailedEmails();
		LOGGER.info("End executing sendFailedEmails");
		// The method returns true whenever sendFailedEmails returns normally. An exception from
		// the service propagates instead.
		return true;
	}

	@RequestMapping(value = "/viewMyProfile", method = { RequestMethod.GET, RequestMethod.POST })
	public String viewMyProfile(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Controller: start executing viewMyProfile");
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
		if (userDTO == null) {
			LOGGER.error("user not found");
			// Having no current user ends the request with BadCredentialsException instead of
			// rendering an empty profile.
			throw new BadCredentialsException("user not found");
		}
		LOGGER.info("Recieved Request to view Profile of user : " + userDTO.getEmailId());
		List<GroupDTO> userGroups = groupService.getGroupsByUser(userDTO);
		List<String> userGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : userGroups) {
			userGroupList.add(groupDTO.getGroupName());
		}

		userDTO.setGroupNames(userGroupList);
		LOGGER.info("user group list: " + userGroupList);
		model.addAttribute("userGroupList", userGroupList);
		// The page shows the cached entry for this user name, not the principal object whose group
		// names were just set. Group names reach the page separately as userGroupList.
		model.addAttribute("user", cache.getUsers().get(userDTO.getUserName()));

		DomainResponse domainResponse = null;

		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		// This is the result from updateMyProfile after its redirect, or null on a direct visit.
		model.addAttribute("domainResponse", domainResponse);

		return "myProfile";

	}

	/**
	 * This is the POST Controller used for updating the current user's
	 * profile.
	 * 
	 * @param userDTO
	 *            This is the userDTO.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from userService.updateMyProfile(userDTO) .
	 */
	@RequestMapping(value = "/updateMyProfile", method = RequestMethod.POST)
	public String updateMyProfile(@ModelAttribute("user") UserDTO userDTO, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("Controller: start executing updateMyProfile");
		LOGGER.info("myProfile: " + userDTO);
		redirectAttributes.addFlashAttribute("domainResponse", userService.updateMyProfile(userDTO));
		// The redirect goes back to viewMyProfile, which shows the flash "domainResponse".
		return "redirect:viewMyProfile";

	}

	/**
	 * This is the POST Controller used for checking if group already exists.
	 * 
	 * @param json
	 *            This is the json corresponding to the groupName.
	 * @return Returns SUCCESS if the group name is not taken, FAILURE
	 *         otherwise.
	 */
	@RequestMapping(value = "/checkGroupName", method = RequestMethod.POST, consumes = "application/json")
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_GROUP)")
	public @ResponseBody DomainResponse checkGroupName(@RequestBody String json) {
		GroupDTO group = null;
		try {
			json = URLDecoder.decode(json, "UTF-8");
			LOGGER.info("Start Executing checkGroupName " + json);
			// This expects a form-style body such as "groupName=Sales", which yields "Sales". A
			// name containing '=' is cut at it, and a body without '=' throws and ends in FAILURE.
			group = groupService.getGroupByGroupName(json.split("=")[1]);
		} catch (Exception e) {
			return new DomainResponse("FAILURE", "checkGroupName.groupname.failure");

		}
		if (group == null) {
			return new DomainResponse("SUCCESS", "checkGroupName.groupname.success");
		} else {
			return new DomainResponse("FAILURE", "checkGroupName.groupname.failure");
		}
	}

	/**
	 * This is the POST Controller used for generateNewPassword Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param userName
	 *            This is the UserName of the User.
	 * @return Returns generateNewPassword Page.
	 */
	@RequestMapping(value = "/generateNewPassword", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_USER)")
	public String generateNewPassword(ModelMap model, @RequestParam("userName") String userName) {

		LOGGER.info("Recieved Request to generateNewPassword for userId" + userName);
		UserDTO userDTO = userService.getUserByUsername(userName);
		model.addAttribute("user", userDTO);
		return "generateNewPassword";

	}

	/**
	 * This is the POST Controller used by an admin to set a new password for
	 * a user.
	 * 
	 * @param user
	 *            This is the user form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from
	 *         userService.updateUserNewPasswordByAdmin(user).
	 */
	@RequestMapping(value = "/updateUserNewPassword", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_USER)")
	public String updateUserNewPasswordByAdmin(@ModelAttribute("user") UserDTO user, ModelMap model,
			RedirectAttributes redirectAttributes) {

		LOGGER.info("Recieved Request to updateUserNewPasswordByAdmin for userId" + user.getUserName());
		// The result returns to viewAllUsers as the flash "domainResponse".
		redirectAttributes.addFlashAttribute("domainResponse", userService.updateUserNewPasswordByAdmin(user));
		return "redirect:viewAllUsers";

	}

	/**
	 * This is the GET Controller used for View All Templates Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @param request
	 * @return Returns viewAllTemplates Page..
	 */
	@RequestMapping(value = "/viewAllTemplates", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_TEMPLATES)")
	public String viewAllTemplates(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {

		LOGGER.info("Recieved Request to viewAllChangeRequests");

		DomainResponse domainResponse = null;

		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		List<EmailTemplateDTO> emailTemplatesList = mailService.getAllEmailTemplates();

		model.addAttribute("emailTemplatesList", emailTemplatesList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllTemplates";

	}

	/**
	 * This is the POST Controller used for viewing Templates.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param templateName
	 *            This is the TemplateName of the Email Template.
	 * @return Returns viewTemplate Page.
	 */
	@RequestMapping(value = "/viewTemplate", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_TEMPLATES)")
	public String viewTemplate(ModelMap model, @RequestParam("templateName") String templateName) {

		LOGGER.info("Recieved Request to viewTemplate for template name" + templateName);
		EmailTemplateDTO emailTemplate = mailService.getEmailTemplate(templateName);
		model.addAttribute("emailTemplate", emailTemplate);
		return "viewTemplate";

	}

	/**
	 * This is the POST Controller used for UPDATING Template.
	 * 
	 * @param emailTemplate
	 *            This is the EmailTemplate form bean.
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns response from mailService.updateEmailText(emailTemplate).
	 */
	@RequestMapping(value = "/updateTemplate", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_TEMPLATES)")
	public String updateTemplate(@ModelAttribute("emailTemplate") EmailTemplateDTO emailTemplate, ModelMap model,
			RedirectAttributes redirectAttributes) {

		LOGGER.info("Recieved Request to editTemplate for userId" + emailTemplate.getTemplateName());
		redirectAttributes.addFlashAttribute("domainResponse", mailService.updateEmailText(emailTemplate));
		return "redirect:viewAllTemplates";

	}

	/**
	 * This is the Get Controller used for retrieving Pending Users Page.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param redirectAttributes
	 * @return Returns Pending Users Page..
	 */
	@RequestMapping(value = "/viewAllPendingUsers", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_USERS)")
	public String viewAllPendingUsers(ModelMap model, RedirectAttributes redirectAttributes,
			HttpServletRequest request) {

		LOGGER.info("Controller: Recieved Request to viewAllPendingUsers");

		DomainResponse domainResponse = null;

		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}

		List<UserDTO> pendingUsersList = new ArrayList<UserDTO>(userService.getPendingUsers());

		model.addAttribute("pendingUsersList", pendingUsersList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllPendingUsers";

	}

	/**
	 * This is the POST Controller used for viewing Pending User.
	 * 
	 * @param model
	 *            Default Model of Spring MVC.
	 * @param userName
	 *            This is the UserName of the User.
	 * @return Returns viewUser Page.
	 */
	@RequestMapping(value = "/viewPendingUser", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).EDIT_USER)")
	public String viewPendingUser(ModelMap model, @RequestParam("userName") String userName) {

		LOGGER.info("Recieved Request to view User of userId" + userName);
		UserDTO userDTO = userService.getUserByUsername(userName);
		List<GroupDTO> userGroups = groupService.getGroupsByUser(userDTO);
		List<String> userGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : userGroups) {
			userGroupList.add(groupDTO.getGroupName());
		}
		List<GroupDTO> totalGroups = groupService.getAllGroups();
		List<String> totalGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : totalGroups) {
			if (groupDTO.getStatus().equals("ACTIVE")) {
				totalGroupList.add(groupDTO.getGroupName());
			}
		}

		userDTO.setGroupNames(userGroupList);
		List<USER_STATUS> enumlist = new ArrayList<USER_STATUS>(EnumSet.allOf(USER_STATUS.class));
		List<String> statusList = new ArrayList<String>();
		for (USER_STATUS userStatus : enumlist) {
			statusList.add(userStatus.name());
		}

		model.addAttribute("totalGroupList", totalGroupList);
		model.addAttribute("user", userDTO);
		model.addAttribute("statusList", statusList);

		// Pending users reuse the viewUser page with the same three model attributes as viewUser.
		return "viewUser";
	}

	@RequestMapping(value = "/createUserRest", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody DomainResponse createUserRest(@RequestBody UserDTO user) {

		LOGGER.info("start executing createUser");
		// Like the form handler, this always forces role id 2 before creating the user.
		user.setRole(roleService.getRoleByRoleId(2));
		return userService.createUser(user);

	}

	@RequestMapping(value = "/updateUserRest", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody DomainResponse updateUserRest(@RequestBody UserDTO user) {

		LOGGER.info("start executing createUser");
		// The role is reset to id 2 on every update through this endpoint as well.
		user.setRole(roleService.getRoleByRoleId(2));
		return userService.updateUser(user);

	}

	@RequestMapping(value = "/getToken", method = { RequestMethod.POST, RequestMethod.GET })
	public @ResponseBody String getToken(@RequestBody ClientDTO clientDTO) {
		LOGGER.info("starts executingsss getToken");
		// The token is derived only from the client key in the request body. ClientDTO carries
		// nothing else that is used here.
		return AESCryptoUtils.generateToken(clientDTO.getClientkey());
	}

}
