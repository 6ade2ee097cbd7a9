/*
 * Declares group creation, update, lookup and email operations. Filtering by a UserDTO or an
 * UploadedPdfDTO yields a list of GroupDTO. Writes and sendGroupEmail report through
 * DomainResponse, and getGroups takes a GroupDTO as its query and returns one GroupDTO.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserGroupDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;

public interface GroupService {

	DomainResponse createGroup(GroupDTO groupDTO);

	DomainResponse updateGroup(GroupDTO groupDTO);

	GroupDTO getGroups(GroupDTO groupDTO);

	GroupDTO getGroupByGroupName(String groupName);

	List<GroupDTO> getAllGroups();

	List<GroupDTO> getGroupsByUser(UserDTO userDTO);

	List<GroupDTO> getGroupsByPdf(UploadedPdfDTO pdfDTO);

	DomainResponse sendGroupEmail(GroupDTO groupDTO);

	List<UserGroupDTO> getUserGroupByGroup(GroupDTO groupDTO);


}
