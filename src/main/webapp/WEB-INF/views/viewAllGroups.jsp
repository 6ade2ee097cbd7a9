<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="All Groups" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Group</th><th>Description</th><th>Status</th><th>Created</th><th></th></tr>
	<c:forEach items="${groupList}" var="group">
		<tr>
			<td>${fn:escapeXml(group.groupName)}</td>
			<td>${fn:escapeXml(group.description)}</td>
			<td>${group.status}</td>
			<td><fmt:formatDate value="${group.createdDate}" pattern="yyyy-MM-dd" /></td>
			<td>
				<form action="${pageContext.request.contextPath}/viewGroup" method="post" style="display:inline">
					<input type="hidden" name="groupName" value="${fn:escapeXml(group.groupName)}"><button type="submit">Edit</button></form>
				<form action="${pageContext.request.contextPath}/viewGroupToSendEmail" method="post" style="display:inline">
					<input type="hidden" name="groupName" value="${fn:escapeXml(group.groupName)}"><button type="submit">Send mail</button></form>
			</td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
