<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Add User" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/createUser" method="post">
	<table>
		<tr><th>First name</th><td><input type="text" name="firstName" required></td></tr>
		<tr><th>Last name</th><td><input type="text" name="lastName" required></td></tr>
		<tr><th>E-mail (user name)</th><td><input type="email" name="emailId" id="emailId" required onchange="checkUsername()">
			<span id="usernameStatus"></span></td></tr>
		<tr><th>Password</th><td><input type="password" name="password" required></td></tr>
		<tr><th>Mobile</th><td><input type="text" name="mobileNo"></td></tr>
		<tr><th>Address</th><td><input type="text" name="address"></td></tr>
		<tr><th>Groups</th><td>
			<c:forEach items="${groupList}" var="groupName">
				<label><input type="checkbox" name="groupNames" value="${fn:escapeXml(groupName)}"> ${fn:escapeXml(groupName)}</label>
			</c:forEach></td></tr>
		<tr><th>Machine limit</th><td><input type="number" name="machineLimit" min="1" value="1"></td></tr>
		<tr><th>View all PDFs</th><td><select name="viewAllPdfs"><option value="false">No</option><option value="true">Yes</option></select></td></tr>
		<tr><th>Default device</th><td><select name="defaultDevice"><option>MOBILE</option><option>COMPUTER</option><option>BOTH</option></select></td></tr>
		<tr><th>Notes</th><td><input type="text" name="notes"></td></tr>
		<tr><th>Message in the mail</th><td><textarea name="message" rows="3" cols="60"></textarea></td></tr>
	</table>
	<p><button type="submit">Add user</button></p>
</form>
<h3>Mail sent to the user: ${fn:escapeXml(emailTemplate.templateName)}</h3>
<div class="message">${emailTemplate.templateText}</div>
<script>
function checkUsername() {
	var name = document.getElementById('emailId').value;
	fetch('${pageContext.request.contextPath}/checkUsername', { method: 'POST', headers: { 'Content-Type': 'application/json' },
		body: JSON.stringify({ userName: name }) })
		.then(function (r) { return r.json(); })
		.then(function (dr) { document.getElementById('usernameStatus').textContent =
			dr.responseCode === 'SUCCESS' ? 'User name is available.' : 'User name is already taken.'; });
}
</script>
<%@ include file="common/footer.jspf" %>
