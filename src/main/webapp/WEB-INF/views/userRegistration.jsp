<%@ include file="common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Registration</title></head>
<body>
<h2>Registration</h2>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/registerUser" method="post">
	<p><label>First name <input type="text" name="firstName" value="${fn:escapeXml(user.firstName)}" required></label></p>
	<p><label>Last name <input type="text" name="lastName" value="${fn:escapeXml(user.lastName)}" required></label></p>
	<p><label>Email (your user name) <input type="email" name="emailId" id="emailId" value="${fn:escapeXml(user.emailId)}" required></label>
		<span id="usernameStatus"></span></p>
	<p><label>Password <input type="password" name="password" required></label></p>
	<p><label>Mobile number <input type="text" name="mobileNo" value="${fn:escapeXml(user.mobileNo)}"></label></p>
	<p><label>Address <textarea name="address">${fn:escapeXml(user.address)}</textarea></label></p>
	<p><button type="submit">Register</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/login">Back to sign in</a></p>
<script>
// Says whether the user name is free: /checkUsername reads a JSON body {"userName": "..."}
document.getElementById('emailId').addEventListener('change', function () {
	var status = document.getElementById('usernameStatus');
	fetch('${pageContext.request.contextPath}/checkUsername', {
		method: 'POST',
		headers: { 'Content-Type': 'application/json' },
		body: JSON.stringify({ userName: this.value.trim() })
	}).then(function (response) { return response.json(); }).then(function (dr) {
		status.textContent = dr.responseCode === 'SUCCESS'
			? '<fmt:message bundle="${messages}" key="checkUsername.emailid.success" />'
			: '<fmt:message bundle="${messages}" key="checkUsername.emailid.failure" />';
	});
});
</script>
</body>
</html>
