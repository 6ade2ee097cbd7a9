<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Change Password" />
<%@ include file="common/header.jspf" %>
<c:if test="${not empty failureMsg}"><div class="message" style="color:#a00">${failureMsg}</div></c:if>
<c:if test="${not empty successMsg}"><div class="message">${successMsg}</div></c:if>
<form action="${pageContext.request.contextPath}/updatePassword" method="post">
	<p><label>Old password <input type="password" name="oldPwd" required></label></p>
	<p><label>New password <input type="password" name="newPwd" required></label></p>
	<p><label>Confirm new password <input type="password" name="confirmNewPwd" required></label></p>
	<p><button type="submit">Change password</button></p>
</form>
<%@ include file="common/footer.jspf" %>
