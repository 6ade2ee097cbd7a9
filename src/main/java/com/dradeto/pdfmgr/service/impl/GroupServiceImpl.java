/*
 * Manages groups and group email: it creates, updates and looks up groups through GroupDao,
 * converting DTOs to and from entities with a new ModelMapper on each call. Writes report a
 * DomainResponse holding a SUCCESS or FAILURE status and a message key. When the DAO throws,
 * lookups return null or, for getAllGroups, the groups mapped so far. sendGroupEmail chains
 * getUserGroupByGroup, UserService and MailService to mail the members of a group. No state is
 * kept between calls beyond the injected collaborators.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.GroupDao;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserGroupDTO;
import com.dradeto.pdfmgr.entity.Group;
import com.dradeto.pdfmgr.entity.UserGroup;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.GroupService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("groupService")
public class GroupServiceImpl implements GroupService, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(GroupServiceImpl.class);
	@Autowired
	GroupDao groupDao;

	@Autowired
	UserService userService;

	@Autowired
	CacheService cache;

	@Autowired
	MailService mailService;

	@Override
	public DomainResponse createGroup(GroupDTO groupDTO) {
		LOGGER.info("createGroup Begin: " + groupDTO);
		ModelMapper mp = new ModelMapper();
		try {
			// The creation date is stamped on the caller's DTO before mapping, so the entity
			// passed to the DAO carries it and so does the caller's object.
			groupDTO.setCreatedDate(new Date());
			if (groupDao.createGroup(mp.map(groupDTO, Group.class))) {
				LOGGER.info("createGroup End: SUCCESS" + groupDTO);
				return new DomainResponse("SUCCESS", "createGroup.newgroup.success");
			}

			// A false DAO result and a thrown exception return the same failure key, so callers
			// cannot tell them apart.
			LOGGER.info("createGroup End: FAILURE" + groupDTO);
			return new DomainResponse("FAILURE", "createGroup.newgroup.failure");

		} catch (Exception e) {
			LOGGER.error("createGroup Exception: FAILURE" + groupDTO, e);
			return new DomainResponse("FAILURE", "createGroup.newgroup.failure");
		}
	}

	@Override
	public DomainResponse updateGroup(GroupDTO groupDTO) {
		LOGGER.info("updateGroup Begin: " + groupDTO);
		ModelMapper mp = new ModelMapper();
		try {
			// The modification date and modifier are set on the caller's DTO before mapping so
			// that the entity sent to the DAO carries them.
			groupDTO.setModifiedDate(new Date());
			groupDTO.setModifiedBy(1);
			if (groupDao.updateGroup(mp.map(groupDTO, Group.class))) {
				LOGGER.info("updateGroup End: SUCCESS" + groupDTO);
				return new DomainResponse("SUCCESS", "updateGroup.update.success");
			}

			LOGGER.info("updateGroup End: FAILURE" + groupDTO);
			return new DomainResponse("FAILURE", "updateGroup.update.failure");

		} catch (Exception e) {
			LOGGER.error("updateGroup Exception: FAILURE" + groupDTO, e);
			return new DomainResponse("FAILURE", "updateGroup.update.failure");
		}
	}

	@Override
	public GroupDTO getGroups(GroupDTO groupDTO) {
		ModelMapper mp = new ModelMapper();
		GroupDTO existingGroupDTO = null;
		try {
			// The incoming DTO is mapped to an entity that serves as the DAO's lookup criteria;
			// any exception is logged and leaves the result null.
			Group group = groupDao.getGroup(mp.map(groupDTO, Group.class));
			existingGroupDTO = mp.map(group, GroupDTO.class);
		} catch (Exception e) {
			LOGGER.info("Exception in getgroup", e);
			e.printStackTrace();

		}
		return existingGroupDTO;
	}

	
	@Override
	public List<GroupDTO> getAllGroups() {
		ModelMapper mp = new ModelMapper();
		List<GroupDTO> groupDTOs = new ArrayList<GroupDTO>();
		try {
			// An exception partway through returns the groups mapped so far rather than an empty
			// list.
			List<Group> groups = groupDao.getAllGroups();
			for(Group group : groups) {
				GroupDTO groupDTO = mp.map(group, GroupDTO.class);
				groupDTOs.add(groupDTO);
				
			}
			
		} catch (Exception e) {
			LOGGER.info("Exception in getgroup", e);
			e.printStackTrace();

		}
		return groupDTOs;
	}

	
	@Override
	public GroupDTO getGroupByGroupName(String groupName) {
		ModelMapper mp = new ModelMapper();
		GroupDTO existingGroupDTO = null;
		try {
			// Any exception from the DAO or the mapping is logged and yields null.
			Group group = groupDao.getGroupByGroupName(groupName);
			existingGroupDTO = mp.map(group, GroupDTO.class);
		} catch (Exception e) {
			LOGGER.info("Exception in getgroup", e);
			e.printStackTrace();

		}
		return existingGroupDTO;
	}

	@Override
	public List<GroupDTO> getGroupsByUser(UserDTO userDTO) {
		try {
			// A null membership set gives null, while an empty set gives an empty list.
			if (userDTO.getUserGroups()==null) {
				return null;
			}
			ModelMapper mp = new ModelMapper();
			List<GroupDTO> groupDTOs = new ArrayList<GroupDTO>();
			Set<UserGroupDTO> userGroupDTOs = userDTO.getUserGroups();
			
			Iterator<UserGroupDTO> iterator = userGroupDTOs.iterator();
			while(iterator.hasNext()) {
				UserGroupDTO userGroupDTO = iterator.next(); 
				// One DAO lookup runs per membership, so if the set holds two memberships with the
				// same group id, that group appears twice.
				Group group = groupDao.getGroupByGroupId(userGroupDTO.getGroupId());
				GroupDTO groupDTO = mp.map(group, GroupDTO.class);
				groupDTOs.add(groupDTO);
				
			}
			return groupDTOs;
		} catch (Exception e) {
			LOGGER.info("Exception in getGroupsByUser"+ e);
			return null;
		}

	}

	@Override
	public List<GroupDTO> getGroupsByPdf(UploadedPdfDTO pdfDTO) {
		try {
			// Follows the same rules as getGroupsByUser: a null link set gives null, there is one
			// lookup per link, and any exception gives null.
			if (pdfDTO.getGroupPdf()==null) {
				return null;
			}
			ModelMapper mp = new ModelMapper();
			List<GroupDTO> groupDTOs = new ArrayList<GroupDTO>();
			Set<GroupUploadedPdfDTO> pdfGroupsDTOs = pdfDTO.getGroupPdf();
			
			Iterator<GroupUploadedPdfDTO> iterator = pdfGroupsDTOs.iterator();
			while(iterator.hasNext()) {
				GroupUploadedPdfDTO pdfGroupsDTO = iterator.next(); 
				Group group = groupDao.getGroupByGroupId(pdfGroupsDTO.getGroupId());
				GroupDTO groupDTO = mp.map(group, GroupDTO.class);
				groupDTOs.add(groupDTO);
				
			}
			return groupDTOs;
		} catch (Exception e) {
			LOGGER.info("Exception in getGroupsByPdf"+ e);
			return null;
		}

	}

	@Override
	public DomainResponse sendGroupEmail(GroupDTO groupDTO) {
		LOGGER.info("sendGroupEmail Begin: " + groupDTO);
		try {
			
			
			// An empty member list still goes on; only a null result, from a DAO null or an
			// exception in getUserGroupByGroup, ends in failure.
			List<UserGroupDTO> userGroupDTOs = getUserGroupByGroup(groupDTO);
			if (userGroupDTOs == null) {
				LOGGER.info("sendGroupEmail End: FAILURE" + groupDTO);
				return new DomainResponse("FAILURE", "sendGroupEmail.email.failure");
			}
			// Collecting the ids in a HashSet means a user listed in several memberships is
			// requested only once.
			Set<Integer> userIds = new HashSet<Integer>();

			for (UserGroupDTO userGroupDTO : userGroupDTOs) {
				userIds.add(userGroupDTO.getUserId());
			}
		

			List<UserDTO> userDTOs = userService.getUsersByUserIds(userIds);
			if (userDTOs == null) {
				LOGGER.info("sendGroupEmail End: FAILURE" + groupDTO);
				return new DomainResponse("FAILURE", "sendGroupEmail.email.failure");
			}

			// The address string starts with the sender address and appends " , " plus each
			// member's address: sender s with members a and b gives "s , a , b".
			StringBuilder emailids = new StringBuilder(PropertyHandler.getAppProperties("senderEmailId", "ERROR")) ;
			
			for (UserDTO userDTO : userDTOs) {
				emailids.append(" , " + userDTO.getEmailId());
			}

			String sender = PropertyHandler.getAppProperties("senderEmailId","ERROR");
			// The response depends only on whether sendMimeMail returns true; exceptions fall
			// through to the catch below.
			if (mailService.sendMimeMail(sender, null, emailids.toString(), groupDTO.getEmailSubject(),
					groupDTO.getEmailBody(), "INSERT")) {
				LOGGER.info("sendGroupEmail End: SUCCESS" + groupDTO);
				return new DomainResponse("SUCCESS", "sendGroupEmail.email.success");
			}
			LOGGER.info("sendGroupEmail End: FAILURE" + groupDTO);
			return new DomainResponse("FAILURE", "sendGroupEmail.email.failure");

		} catch (Exception e) {
			LOGGER.error("sendGroupEmail Exception: FAILURE" + groupDTO, e);
			return new DomainResponse("FAILURE", "sendGroupEmail.email.failure");
		}
	}

	@Override
	public List<UserGroupDTO> getUserGroupByGroup(GroupDTO groupDTO) {
		ModelMapper mp = new ModelMapper();
		try {
			// The DTO goes to the DAO without mapping. A null DAO result or any exception returns
			// null, which sendGroupEmail treats as failure.
			List<UserGroup> userGroups = groupDao.getUserGroupByGroup(groupDTO);
			
			if(userGroups==null) {
				return null;
			}
			List<UserGroupDTO> userGroupDTOs = new ArrayList<UserGroupDTO>();
			for (UserGroup userGroup : userGroups) {
				userGroupDTOs.add(mp.map(userGroup, UserGroupDTO.class));
			}

			return userGroupDTOs;

		} catch (Exception e) {
			LOGGER.info("Exception in getUserGroupByGroup"+ e);
			return null;
		}
	}

}
