<%@ include file="common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Forgot password</title></head>
<body>
<h2>Forgot password</h2>
<%@ include file="common/message.jspf" %>
<form id="forgotPasswordForm">
	<p><label>User name <input type="text" name="username" id="username" required autofocus></label></p>
	<p><button type="submit">Send recovery mail</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/login">Back to sign in</a></p>
<script>
// /forgotPassword takes a JSON content type with a "username=value" body, then redirects back here
// with its message; the page is reloaded to show it.
document.getElementById('forgotPasswordForm').addEventListener('submit', function (event) {
	event.preventDefault();
	fetch('${pageContext.request.contextPath}/forgotPassword', {
		method: 'POST',
		headers: { 'Content-Type': 'application/json' },
		body: 'username=' + encodeURIComponent(document.getElementById('username').value.trim()),
		redirect: 'manual'
	}).then(function () {
		window.location.href = '${pageContext.request.contextPath}/forgotPasswordLink';
	});
});
</script>
</body>
</html>
