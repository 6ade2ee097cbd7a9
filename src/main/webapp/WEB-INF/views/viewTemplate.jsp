<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Edit Mail Template" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/updateTemplate" method="post">
	<input type="hidden" name="templateName" value="${fn:escapeXml(emailTemplate.templateName)}">
	<p>${fn:escapeXml(emailTemplate.templateName)}: HTML text; {0}, {1}, ... are filled in when the mail is sent.</p>
	<p><textarea name="templateText" rows="10" cols="80">${fn:escapeXml(emailTemplate.templateText)}</textarea></p>
	<p><button type="submit">Save</button></p>
</form>
<p>Preview:</p>
<div class="message">${emailTemplate.templateText}</div>
<%@ include file="common/footer.jspf" %>
