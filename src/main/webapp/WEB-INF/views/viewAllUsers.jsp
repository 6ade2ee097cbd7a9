<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="All Users" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p><label>Group <select id="groupFilter" onchange="filterByGroup()">
	<option value="">All groups</option>
	<c:forEach items="${totalGroupList}" var="groupName"><option value="${fn:escapeXml(groupName)}">${fn:escapeXml(groupName)}</option></c:forEach>
</select></label></p>
<table>
	<tr><th>User name</th><th>Name</th><th>Status</th><th>Groups</th><th>Machine limit</th><th>View all PDFs</th><th></th></tr>
	<c:forEach items="${usersList}" var="user">
		<tr class="userRow" data-groups="${fn:escapeXml(user.groupNameRegex)}">
			<td>${fn:escapeXml(user.userName)}</td>
			<td>${fn:escapeXml(user.firstName)} ${fn:escapeXml(user.lastName)}</td>
			<td>${user.status}</td>
			<td>${fn:escapeXml(user.groupNameRegex)}</td>
			<td>${user.machineLimit}</td>
			<td>${user.viewAllPdfs ? 'Yes' : 'No'}</td>
			<td>
				<form action="${pageContext.request.contextPath}/viewUser" method="post" style="display:inline">
					<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}"><button type="submit">Edit</button></form>
				<form action="${pageContext.request.contextPath}/generateNewPassword" method="post" style="display:inline">
					<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}"><button type="submit">New password</button></form>
			</td>
		</tr>
	</c:forEach>
</table>
<script>
// groupNameRegex is ",group1,group2," for a user in groups
function filterByGroup() {
	var group = document.getElementById('groupFilter').value;
	document.querySelectorAll('.userRow').forEach(function (row) {
		row.style.display = group === '' || row.dataset.groups.indexOf(',' + group + ',') >= 0 ? '' : 'none';
	});
}
</script>
<%@ include file="common/footer.jspf" %>
