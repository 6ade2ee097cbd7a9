<%@ include file="common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Sign in</title></head>
<body>
<h2>PDF Manager</h2>
<%@ include file="common/message.jspf" %>
<c:if test="${not empty error}"><div class="message" style="color:#a00">${error}</div></c:if>
<form action="${pageContext.request.contextPath}/login" method="post">
	<p><label>User name <input type="text" name="username" autofocus></label></p>
	<p><label>Password <input type="password" name="password"></label></p>
	<p><button type="submit">Sign in</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/forgotPasswordLink">Forgot password?</a></p>
<c:if test="${registrationMode == 'USER' || registrationMode == 'BOTH'}">
	<p><a href="${pageContext.request.contextPath}/userRegistration">Register</a></p>
</c:if>
</body>
</html>
