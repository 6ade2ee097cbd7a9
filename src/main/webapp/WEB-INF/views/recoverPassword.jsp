<%@ include file="common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Recover password</title></head>
<body>
<h2>Choose a new password</h2>
<c:if test="${not empty failureMsg}"><div class="message" style="color:#a00">${failureMsg}</div></c:if>
<c:if test="${not empty successMsg}"><div class="message">${successMsg}</div></c:if>
<form action="${pageContext.request.contextPath}/recoverPassword" method="post">
	<input type="hidden" name="username" value="${fn:escapeXml(recoverPasswordDTO.username)}">
	<p>User name: ${fn:escapeXml(recoverPasswordDTO.username)}</p>
	<p><label>New password <input type="password" name="newPwd" required></label></p>
	<p><label>Confirm new password <input type="password" name="confirmNewPwd" required></label></p>
	<p><button type="submit">Save password</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/login">Back to sign in</a></p>
</body>
</html>
