<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Send Group Mail" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>To the active members of ${fn:escapeXml(group.groupName)} (in Bcc).</p>
<form action="${pageContext.request.contextPath}/sendGroupEmail" method="post">
	<input type="hidden" name="groupId" value="${group.groupId}">
	<input type="hidden" name="groupName" value="${fn:escapeXml(group.groupName)}">
	<p><label>Subject <input type="text" name="emailSubject" size="60" required></label></p>
	<p><label>Message (HTML)<br><textarea name="emailBody" rows="10" cols="80" required></textarea></label></p>
	<p><button type="submit">Send</button></p>
</form>
<%@ include file="common/footer.jspf" %>
