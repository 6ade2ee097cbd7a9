/*
 * Serves the web pages for signed-in and new users: changing a password, listing, adding and
 * deleting machines, raising and listing change requests, downloading the reader, registering, and
 * recovering a forgotten password. Most POST handlers pass their work to UserService, put the
 * returned DomainResponse into a flash attribute and redirect to a GET handler, which copies it
 * from the input flash map into the model. Password recovery needs two calls in order.
 * /passwordrecovery checks the token and stores the verified username in the session, and
 * /recoverPassword then accepts a new password only for that username and clears it once the
 * change is done. Handlers guarded by @PreAuthorize identify the caller through SecurityUtils; the
 * registration and recovery handlers have no such guard.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.ChangePasswordDTO;
import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.dto.MachineDetailDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.dto.RecoverPasswordDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.service.RoleService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Handlers return view names; a "redirect:" prefix makes Spring send a redirect to that path
 * instead of rendering a view.
 */
@Controller
public class UserController implements PdfManagerConstants {

	@Autowired
	private UserService userService;

	@Autowired
	RoleService roleService;

	@Autowired
	CacheService cache;

	@Autowired
	private MailService mailService;
	
	protected static Logger LOGGER = LoggerFactory.getLogger(UserController.class);

	/**
	 * Used two ways: matches() compares a raw password with a stored encoded one, and encode()
	 * produces the value handed to userService.changePassword, so the service only ever receives
	 * encoded passwords.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;
	
	@RequestMapping(value = "changePassword", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).CHANGE_PASSWORD)")
	public String viewChangePassword(ModelMap model) {
		LOGGER.debug("Received request to change password");

		// The attribute name must match the @ModelAttribute name in changePassword, so the form
		// posted from this view binds to the same DTO type.
		ChangePasswordDTO changePasswordDTO = new ChangePasswordDTO();
		model.addAttribute("changePasswordDTO", changePasswordDTO);
		return "changePassword";
	}

	@RequestMapping(value = "updatePassword", method = { RequestMethod.GET, RequestMethod.POST })
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).CHANGE_PASSWORD)")
	public String changePassword(@ModelAttribute("changePasswordDTO") ChangePasswordDTO changePasswordDTO,
			ModelMap model, HttpServletRequest request) {
		LOGGER.debug("Received request to update password");

		UserDTO user;

		try {
			// The old-password check below uses the password from the record reloaded through the
			// service, not from the principal object.
			user = SecurityUtils.getCurrentUserObject();

			try {
				user = userService.getUserByUsername(user.getUserName());
			} catch (Exception e) {
				LOGGER.error("User does not exists!");
				throw new BadCredentialsException("User does not exists!");
			}

			// Checks run in a fixed order: correct old password, then new differs from old, then
			// confirmation matches. The first to fail returns the form with its own message and
			// stores nothing. For example, a correct old "abc" with new "abc" passes the first
			// check and stops at the second.
			if (!passwordEncoder.matches(changePasswordDTO.getOldPwd(), user.getPassword())) {
				model.addAttribute("failureMsg", "Old password is incorrect!!!");
				return "changePassword";
			}

			if (changePasswordDTO.getNewPwd().equals(changePasswordDTO.getOldPwd())) {
				model.addAttribute("failureMsg", "Old and new password cannot be same!!!");
				return "changePassword";
			}

			if (!changePasswordDTO.getNewPwd().equals(changePasswordDTO.getConfirmNewPwd())) {
				model.addAttribute("failureMsg", "Passwords don't match in new and confirm password fields!!!");
				return "changePassword";
			}

			userService.changePassword(user.getUserName(), passwordEncoder.encode(changePasswordDTO.getNewPwd()));
			model.addAttribute("successMsg", "Password changed successfully!!!");

		} catch (Exception e) {
			LOGGER.error("##Error while updating password... " + e.toString());
			model.addAttribute("failureMsg", "Error updating password!!!");
		}

		return "changePassword";
	}

	@RequestMapping(value = "/viewAllMachines", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_MACHINE)")
	public String viewAllMachines(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Recieved Request to viewAllMachines");
		DomainResponse domainResponse = null;
		// A flash map exists only after a redirect that added flash attributes, as from
		// createChangeRequest, addNewMachine, addMachineDetail or deleteMachine; on a direct visit
		// domainResponse stays null.
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}

		Integer userId = SecurityUtils.getCurrentUserId();
		// The list is fetched for the current user's id only, so each user sees just their own
		// machines.
		List<MachineDetailDTO> machinesList = userService.getAllMachinesByUserId(userId);
		model.addAttribute("machinesList", machinesList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllMachines";
	}

	@RequestMapping(value = "/createChangeRequest", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_CHANGE_REQUEST)")
	public String createChangeRequest(ModelMap model, @RequestParam("machineId") Integer machineId,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("Recieved Request to Create Change Request for machineId" + machineId);
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}

		// The service result is stored as a flash attribute so it survives the redirect and is
		// shown once by viewAllMachines.
		redirectAttributes.addFlashAttribute("domainResponse", userService.createChangeRequest(machineId));
		return "redirect:viewAllMachines";
	}

	@RequestMapping(value = "/viewAllChangeRequestsUser")
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).VIEW_ALL_CHANGE_REQUEST_USER)")
	public String viewAllChangeRequestsUser(ModelMap model) {
		LOGGER.info("Recieved Request to viewChangeRequest");
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}

		DomainResponse domainResponse = new DomainResponse();
		List<ChangeRequestDTO> changeRequestList = userService.getChangeRequestsByUserId(user.getUserId());
		// Only a null list gives the "not found" message; an empty but non-null list still gets
		// "Your Change Requests".
		if (changeRequestList == null) {
			domainResponse.setMessage("No change Request Found");
		} else {
			domainResponse.setMessage("Your Change Requests");
		}
		model.addAttribute("domainResponse", domainResponse);
		model.addAttribute("changeRequestList", changeRequestList);
		return "viewAllChangeRequestsUser";
	}

	@RequestMapping(value = "/addNewMachine", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_MACHINE)")
	public String addNewMachine(ModelMap model, RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing addNewMachine");
		MachineDetailDTO machineDetailDTO = new MachineDetailDTO();

		model.addAttribute("machineDetailDTO", machineDetailDTO);
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
		if (userDTO == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}
		int machineLimit = userDTO.getMachineLimit();
		List<MachineDetailDTO> machinesList = userService.getAllMachinesByUserId(userDTO.getUserId());
		// The form is shown only while the user owns fewer machines than the limit. With a limit
		// of 3, owning 2 shows the form, while owning 3 redirects with the limit-over failure key.
		// A limit of 0 always redirects.
		if (machineLimit > machinesList.size()) {
			return "addMachine";
		} else {
			redirectAttributes.addFlashAttribute("domainResponse",
					new DomainResponse("FAILURE", "addNewMachine.limit.over.failure"));
			return "redirect:viewAllMachines";
		}

	}

	@RequestMapping(value = "/addMachineDetail", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_MACHINE)")
	public String addMachineDetail(@ModelAttribute("machineDetailDTO") MachineDetailDTO machineDetailDTO,
			ModelMap model, RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing addMachineDetail");
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}
		// The name is trimmed before saving. The owner fields are then set from the signed-in
		// user, replacing any userId or userName values bound from the submitted form.
		machineDetailDTO.setMachineName(machineDetailDTO.getMachineName().trim());
		machineDetailDTO.setUserId(user.getUserId());
		machineDetailDTO.setUserName(user.getUserName());
		redirectAttributes.addFlashAttribute("domainResponse", userService.addMachineDetail(machineDetailDTO));
		return "redirect:viewAllMachines";
	}

	@RequestMapping(value = "/downloadReaderRequest", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).DOWNLOAD_READER)")
	public ResponseEntity downloadReaderRequest(@RequestParam("machineId") Integer machineId,
			HttpServletRequest request, HttpServletResponse response) throws SQLException, DataAccessException, Exception {
		LOGGER.info("Request In get download-pdf " + machineId);
		// Without a current user id, a 400 response with a message body is returned. Otherwise the
		// service builds the whole response, including status and body.
		if (SecurityUtils.getCurrentUserId() == null) {
			DomainResponse domainResponse = new DomainResponse();
			domainResponse.setMessage("User Not Exist");
			return new ResponseEntity(domainResponse, HttpStatus.BAD_REQUEST);
		}
		ResponseEntity responseEntity = userService.downloadReader(machineId, SecurityUtils.getCurrentUserId());
		LOGGER.info("Response In get download-api " + responseEntity.toString());
		return responseEntity;

	}

	@RequestMapping(value = "/userRegistration", method = RequestMethod.GET)
	public String userRegistration(ModelMap model) {
		ConcurrentHashMap<Integer, MasterConfigDTO> masterConfigs = cache.getMasterConfig();
		// Registration is closed once a subscriber count is configured and the existing user count
		// has reached it. For example, with a count of 100 and 100 users, the login page is shown
		// instead. A null count means no limit is applied.
		if (masterConfigs.get(1).getSubscriberCount() != null
				&& masterConfigs.get(1).getSubscriberCount() <= userService
						.getUserCount()) {
			DomainResponse dr = new DomainResponse("FAILURE", "user.registeration.limit.reached");
			// The login page reads this message from the "dr" attribute, not from
			// "domainResponse".
			model.addAttribute("dr", dr);
			return "loginpage";
		}
		UserDTO user = new UserDTO();

		LOGGER.info("start executing userRegistration");

		model.addAttribute("user", user);

		return "userRegistration";
	}

	@RequestMapping(value = "/registerUser", method = RequestMethod.POST)
	public String registerUser(@ModelAttribute("user") UserDTO user, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing registerUser");
		// Whatever role the form bound is replaced by the role fetched by id 2 before the service
		// registers the user.
		user.setRole(roleService.getRoleByRoleId(2));
		redirectAttributes.addFlashAttribute("domainResponse", userService.registerUser(user));
		// Redirect after POST, so a browser refresh of the status page does not resubmit the
		// registration. The status handler reads the flashed response.
		return "redirect:/userRegistrationStatus";
	}

	@RequestMapping(value = "/userRegistrationStatus", method = RequestMethod.GET)
	public String userRegistrationStatus(ModelMap model, RedirectAttributes redirectAttributes,
			HttpServletRequest request) {
		LOGGER.info("request received to show userRegistrationStatus");
		DomainResponse domainResponse = null;
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		model.addAttribute("domainResponse", domainResponse);

		return "userRegistrationStatus";
	}

	// Forgot Password Link

	@RequestMapping(value = "/forgotPasswordLink", method = RequestMethod.GET)
	public String forgotPasswordLink(ModelMap model, RedirectAttributes redirectAttributes,
			HttpServletRequest request) {

		LOGGER.info("Request recieved to forgot password : ");
		// This default prompt is replaced by the flashed "dr" whenever a flash map exists; if that
		// map lacks "dr", the model gets null.
		DomainResponse dr = new DomainResponse("SUCCESS", "forgot.password.enter.username");
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			dr = (DomainResponse) inputFlashMap.get("dr");
		}
		model.addAttribute("dr", dr);
		return "forgotPassword";
	}

	@RequestMapping(value = "/forgotPassword", method = RequestMethod.POST, consumes = "application/json")
	public String forgotPassword(ModelMap model, @RequestBody String json, RedirectAttributes redirectAttributes) {

		LOGGER.info("Request recieved to forgot password for : " + json);
		json = URLDecoder.decode(json, StandardCharsets.UTF_8);
		DomainResponse dr = userService.forgotPasswordSendMail(json.substring(json.indexOf('=') + 1));
		redirectAttributes.addFlashAttribute("dr", dr);
		// Redirecting carries the service result as "dr" to forgotPasswordLink, which shows it in
		// place of the default prompt.
		return "redirect:forgotPasswordLink";
	}

	@RequestMapping(value = "/passwordrecovery", params = "token", method = RequestMethod.GET)
	public String accountRecovery(ModelMap model, @RequestParam("token") String token) {

		LOGGER.info("Request recieved to forgot password recovery token");
		DomainResponse dr = userService.verifyForgotPassword(token);

		// A null username in the service response means the token was not verified, and the
		// response's message is shown on the forgot-password page.
		if (dr.getUsername() == null) {
			model.addAttribute("dr", dr);
			return "forgotPassword";
		}
		// The session-scoped username is what recoverPassword later requires, so this step must
		// come before any recovery submission.
		RequestContextHolder.currentRequestAttributes().setAttribute("recoverPasswordUsername", dr.getUsername(),
				RequestAttributes.SCOPE_SESSION);
		RecoverPasswordDTO recoverPasswordDTO = new RecoverPasswordDTO();
		recoverPasswordDTO.setUsername(dr.getUsername());
		model.addAttribute("recoverPasswordDTO", recoverPasswordDTO);
		return "recoverPassword";
	}

	@RequestMapping(value = "/recoverPassword", method = { RequestMethod.GET, RequestMethod.POST })
	public String recoverPassword(@ModelAttribute("recoverPasswordDTO") RecoverPasswordDTO recoverPasswordDTO,
			ModelMap model, HttpServletRequest request) {
		LOGGER.debug("Received request to recoverPassword password");
		UserDTO user = null;
		try {
			// getSession(false) does not create a session, so a request with no session is
			// rejected as unverified.
			HttpSession session = request.getSession(false);
			Object verifiedUsername = session == null ? null : session.getAttribute("recoverPasswordUsername");
			// The submitted username must equal the one verified by the token, so the posted form
			// cannot reset a different account.
			if (verifiedUsername == null || !verifiedUsername.equals(recoverPasswordDTO.getUsername())) {
				LOGGER.error("Password recovery request has no verified token!");
				throw new BadCredentialsException("Password recovery request has no verified token!");
			}

			try {
				user = userService.getUserByUsername(recoverPasswordDTO.getUsername());
			} catch (Exception e) {
				LOGGER.error("User does not exists!");
				throw new BadCredentialsException("User does not exists!");
			}

			// On a mismatch the session attribute is kept, so the user can correct the fields and
			// submit again.
			if (!recoverPasswordDTO.getNewPwd().equals(recoverPasswordDTO.getConfirmNewPwd())) {
				model.addAttribute("failureMsg", "Passwords don't match in new and confirm password fields!!!");
				return "recoverPassword";
			}

			userService.changePassword(user.getUserName(), passwordEncoder.encode(recoverPasswordDTO.getNewPwd()));
			model.addAttribute("successMsg", "Password Recover successfully!!!");

			// After the new password is stored, the recovery record is updated and the session
			// attribute removed, so this session cannot use the same verification for a second
			// reset.
			userService.updatePasswordRecovery(user.getUserName());
			session.removeAttribute("recoverPasswordUsername");
			return "redirect:/home";

		} catch (Exception e) {
			LOGGER.error("##Error while updating password... " + e.toString());
			model.addAttribute("failureMsg", "Error updating password!!!");
		}

		return "recoverPassword";
	}


	
	@RequestMapping(value = "/deleteMachine", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_CHANGE_REQUEST)")
	public String deleteMachine(ModelMap model, @RequestParam("machineId") Integer machineId,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("Recieved Request to Delete Device for machineId" + machineId);
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}

		// The result of the device deletion is flashed for viewAllMachines, as with change
		// requests.
		redirectAttributes.addFlashAttribute("domainResponse", userService.deleteDevice(machineId));
		return "redirect:viewAllMachines";
	
	}

}
