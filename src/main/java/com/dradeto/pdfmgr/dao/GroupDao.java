/*
 * Declares group and group membership persistence. Writes report their result as a boolean, and a
 * group can be fetched by a Group object, a name or an Integer id.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.entity.Group;
import com.dradeto.pdfmgr.entity.UserGroup;
import java.util.List;

public interface GroupDao {

	boolean createGroup(Group group);

	boolean createUserGroup(List<UserGroup> userGroups);

	boolean updateGroup(Group group);

	Group getGroup(Group group);

	List<Group> getAllGroups();

	Group getGroupByGroupName(String groupName);

	Group getGroupByGroupId(Integer groupId);

	List<UserGroup> getUserGroupByGroup(GroupDTO groupDTO);
}
