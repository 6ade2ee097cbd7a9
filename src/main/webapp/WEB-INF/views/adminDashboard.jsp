<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Admin Dashboard" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>Welcome, ${currentUser.firstName} ${currentUser.lastName}.</p>
<c:choose>
	<c:when test="${empty masterConfig}"><p>No subscriber limit is set by the master admin yet.</p></c:when>
	<c:otherwise>
		<table>
			<tr><th>Subscriber count</th><td>${masterConfig.subscriberCount}</td></tr>
			<tr><th>Subscriber cost</th><td>${masterConfig.subscriberCost}</td></tr>
		</table>
	</c:otherwise>
</c:choose>
<ul>
	<c:forEach items="${currentUser.permissionsMap}" var="group">
		<li>${group.key}:
			<c:forEach items="${group.value}" var="permission">
				<a href="${pageContext.request.contextPath}${permission.url}">${permission.permissionName}</a>
			</c:forEach>
		</li>
	</c:forEach>
</ul>
<%@ include file="common/footer.jspf" %>
