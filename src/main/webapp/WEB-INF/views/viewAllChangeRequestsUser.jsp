<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="My Change Requests" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Request</th><th>Device</th><th>Status</th><th>Requested</th><th>Updated</th></tr>
	<c:forEach items="${changeRequestList}" var="changeRequest">
		<tr>
			<td>${changeRequest.requestId}</td>
			<td>${fn:escapeXml(changeRequest.machineName)}</td>
			<td>${changeRequest.status}</td>
			<td><fmt:formatDate value="${changeRequest.createdDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td><fmt:formatDate value="${changeRequest.modifiedDate}" pattern="yyyy-MM-dd HH:mm" /></td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
