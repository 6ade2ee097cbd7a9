<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Pending Users" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>User name</th><th>Name</th><th>Mobile</th><th>Registered</th><th></th></tr>
	<c:forEach items="${pendingUsersList}" var="user">
		<tr>
			<td>${fn:escapeXml(user.userName)}</td>
			<td>${fn:escapeXml(user.firstName)} ${fn:escapeXml(user.lastName)}</td>
			<td>${fn:escapeXml(user.mobileNo)}</td>
			<td><fmt:formatDate value="${user.registrationDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td><form action="${pageContext.request.contextPath}/viewPendingUser" method="post">
				<input type="hidden" name="userName" value="${fn:escapeXml(user.userName)}"><button type="submit">Review</button></form></td>
		</tr>
	</c:forEach>
</table>
<c:if test="${empty pendingUsersList}"><p>No user is waiting for approval.</p></c:if>
<%@ include file="common/footer.jspf" %>
