<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Edit Group" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/updateGroup" method="post">
	<input type="hidden" name="groupId" value="${group.groupId}">
	<table>
		<tr><th>Group name</th><td><input type="text" name="groupName" id="groupName" value="${fn:escapeXml(group.groupName)}" required onchange="checkGroupName()">
			<span id="groupNameStatus"></span></td></tr>
		<tr><th>Description</th><td><input type="text" name="description" value="${fn:escapeXml(group.description)}"></td></tr>
		<tr><th>Status</th><td><select name="status">
			<c:forEach items="${statusList}" var="status"><option ${status == group.status ? 'selected' : ''}>${status}</option></c:forEach>
		</select></td></tr>
	</table>
	<p><button type="submit">Save</button></p>
</form>
<script>
// The handler reads the body as groupName=<url-encoded name>
function checkGroupName() {
	var name = document.getElementById('groupName').value.trim();
	fetch('${pageContext.request.contextPath}/checkGroupName', { method: 'POST', headers: { 'Content-Type': 'application/json' },
		body: 'groupName=' + encodeURIComponent(name) })
		.then(function (r) { return r.json(); })
		.then(function (dr) { document.getElementById('groupNameStatus').textContent =
			dr.responseCode === 'SUCCESS' ? 'Group name is available.' : 'Group name is already taken.'; });
}
</script>
<%@ include file="common/footer.jspf" %>
