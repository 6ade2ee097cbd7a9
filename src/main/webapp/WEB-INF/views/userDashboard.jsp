<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Dashboard" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>Welcome, ${currentUser.firstName} ${currentUser.lastName}.</p>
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
