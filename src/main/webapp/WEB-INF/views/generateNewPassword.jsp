<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="New Password" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/updateUserNewPassword" method="post">
	<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}">
	<p>New password for ${fn:escapeXml(user.userName)} (${fn:escapeXml(user.firstName)} ${fn:escapeXml(user.lastName)}); it is mailed to the user.</p>
	<p><label>Password <input type="text" name="password" required></label></p>
	<p><button type="submit">Set password</button></p>
</form>
<%@ include file="common/footer.jspf" %>
