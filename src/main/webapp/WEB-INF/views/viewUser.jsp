<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="${user.status == 'PENDING' ? 'Pending User' : 'Edit User'}" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>${fn:escapeXml(user.userName)}: ${fn:escapeXml(user.firstName)} ${fn:escapeXml(user.lastName)}, ${fn:escapeXml(user.mobileNo)} ${fn:escapeXml(user.address)}</p>
<form action="${pageContext.request.contextPath}/updateUser" method="post">
	<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}">
	<table>
		<tr><th>Status</th><td><select name="status">
			<c:forEach items="${statusList}" var="status"><option ${status == user.status ? 'selected' : ''}>${status}</option></c:forEach>
		</select></td></tr>
		<tr><th>Groups</th><td>
			<input type="hidden" name="_groupNames" value="on">
			<c:forEach items="${totalGroupList}" var="groupName">
				<c:set var="inGroup" value="false" />
				<c:forEach items="${user.groupNames}" var="userGroupName"><c:if test="${userGroupName == groupName}"><c:set var="inGroup" value="true" /></c:if></c:forEach>
				<label><input type="checkbox" name="groupNames" value="${fn:escapeXml(groupName)}" ${inGroup ? 'checked' : ''}> ${fn:escapeXml(groupName)}</label>
			</c:forEach></td></tr>
		<tr><th>Machine limit</th><td><input type="number" name="machineLimit" min="1" value="${user.machineLimit}"></td></tr>
		<tr><th>View all PDFs</th><td><select name="viewAllPdfs">
			<option value="false">No</option><option value="true" ${user.viewAllPdfs ? 'selected' : ''}>Yes</option></select></td></tr>
		<tr><th>Notes</th><td><input type="text" name="notes" value="${fn:escapeXml(user.notes)}"></td></tr>
		<c:if test="${user.status == 'PENDING'}">
			<tr><th>Default device</th><td><select name="defaultDevice">
				<c:forEach items="MOBILE,COMPUTER,BOTH" var="device"><option ${device == user.defaultDevice ? 'selected' : ''}>${device}</option></c:forEach>
			</select></td></tr>
			<tr><th>Message in the confirmation mail</th><td><textarea name="message" rows="3" cols="60"></textarea></td></tr>
		</c:if>
	</table>
	<p><button type="submit">Save</button> (status DELETE deletes the user; PENDING to ACTIVE confirms the registration)</p>
</form>
<%@ include file="common/footer.jspf" %>
