<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Add Group" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/createGroup" method="post">
	<table>
		<tr><th>Group name</th><td><input type="text" name="groupName" id="groupName" required onchange="checkGroupName()">
			<span id="groupNameStatus"></span></td></tr>
		<tr><th>Description</th><td><input type="text" name="description"></td></tr>
		<tr><th>Status</th><td><select name="status">
			<c:forEach items="${statusList}" var="status"><option>${status}</option></c:forEach>
		</select></td></tr>
	</table>
	<p><button type="submit">Add group</button></p>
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
