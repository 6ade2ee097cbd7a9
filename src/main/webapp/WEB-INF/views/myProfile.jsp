<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="My Profile" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>User name</th><td>${fn:escapeXml(user.userName)}</td></tr>
	<tr><th>Email</th><td>${fn:escapeXml(user.emailId)}</td></tr>
	<tr><th>Role</th><td>${fn:escapeXml(user.role.roleName)}</td></tr>
	<tr><th>Status</th><td>${fn:escapeXml(user.status)}</td></tr>
	<tr><th>Groups</th><td><c:forEach items="${userGroupList}" var="groupName" varStatus="s">${fn:escapeXml(groupName)}${s.last ? '' : ', '}</c:forEach></td></tr>
</table>
<h3>Edit profile</h3>
<form action="${pageContext.request.contextPath}/updateMyProfile" method="post">
	<input type="hidden" name="userId" value="${user.userId}">
	<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}">
	<p><label>First name <input type="text" name="firstName" value="${fn:escapeXml(user.firstName)}"></label></p>
	<p><label>Last name <input type="text" name="lastName" value="${fn:escapeXml(user.lastName)}"></label></p>
	<p><label>Mobile number <input type="text" name="mobileNo" value="${fn:escapeXml(user.mobileNo)}"></label></p>
	<p><label>Address <textarea name="address">${fn:escapeXml(user.address)}</textarea></label></p>
	<p><button type="submit">Save</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/changePassword">Change password</a></p>
<%@ include file="common/footer.jspf" %>
