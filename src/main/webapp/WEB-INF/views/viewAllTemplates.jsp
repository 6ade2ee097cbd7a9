<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Mail Templates" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Template</th><th>Text</th><th></th></tr>
	<c:forEach items="${emailTemplatesList}" var="emailTemplate">
		<tr>
			<td>${fn:escapeXml(emailTemplate.templateName)}</td>
			<td>${fn:escapeXml(emailTemplate.templateText)}</td>
			<td><form action="${pageContext.request.contextPath}/viewTemplate" method="post">
				<input type="hidden" name="templateName" value="${fn:escapeXml(emailTemplate.templateName)}"><button type="submit">Edit</button></form></td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
