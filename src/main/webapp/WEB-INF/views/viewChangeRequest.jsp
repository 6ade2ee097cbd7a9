<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Change Request" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>Request ${changeRequest.requestId}: user ${fn:escapeXml(changeRequest.userName)}, device ${fn:escapeXml(changeRequest.machineName)},
	requested <fmt:formatDate value="${changeRequest.createdDate}" pattern="yyyy-MM-dd HH:mm" />.</p>
<p>Approving frees the device, so the reader can register on it again.</p>
<form action="${pageContext.request.contextPath}/updateChangeRequest" method="post">
	<input type="hidden" name="requestId" value="${changeRequest.requestId}">
	<p><label>Status
		<select name="status">
			<c:forEach items="${statusList}" var="status">
				<option value="${status}" ${status == changeRequest.status ? 'selected' : ''}>${status}</option>
			</c:forEach>
		</select></label></p>
	<p><button type="submit">Save</button></p>
</form>
<%@ include file="common/footer.jspf" %>
