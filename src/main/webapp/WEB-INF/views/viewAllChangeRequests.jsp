<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Change Requests" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Request</th><th>User</th><th>Device</th><th>Status</th><th>Requested</th><th>Updated</th><th></th></tr>
	<c:forEach items="${changeRequestList}" var="changeRequest">
		<tr>
			<td>${changeRequest.requestId}</td>
			<td>${fn:escapeXml(changeRequest.userName)}</td>
			<td>${fn:escapeXml(changeRequest.machineName)}</td>
			<td>${changeRequest.status}</td>
			<td><fmt:formatDate value="${changeRequest.createdDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td><fmt:formatDate value="${changeRequest.modifiedDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td>
				<form action="${pageContext.request.contextPath}/viewChangeRequest" method="post">
					<input type="hidden" name="requestId" value="${changeRequest.requestId}">
					<button type="submit">Open</button>
				</form>
			</td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
