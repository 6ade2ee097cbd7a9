<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="System Configuration" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<c:choose>
	<c:when test="${empty adminConfig.paymentType}">
		<p>The system configuration is not set yet. <a href="${pageContext.request.contextPath}/addAdminConfig">Add the system configuration</a></p>
	</c:when>
	<c:otherwise>
		<table>
			<tr><th>System type</th><td>${adminConfig.systemType}</td></tr>
			<tr><th>Payment type</th><td>${adminConfig.paymentType}</td></tr>
			<tr><th>Registration type</th><td>${adminConfig.registerationType}</td></tr>
			<tr><th>Fee amount</th><td>${adminConfig.feeAmount}</td></tr>
			<tr><th>Fee day</th><td>${adminConfig.feeDay}</td></tr>
			<tr><th>Fee month</th><td>${adminConfig.feeMonth}</td></tr>
		</table>
		<h3>Change the registration type</h3>
		<form action="${pageContext.request.contextPath}/updateAdminConfig" method="post">
			<p><select name="registerationType">
				<c:forEach items="${registerationTypeList}" var="registerationType">
					<option ${registerationType == adminConfig.registerationType ? 'selected' : ''}>${registerationType}</option>
				</c:forEach>
			</select>
			<button type="submit">Save</button></p>
		</form>
		<p><a href="${pageContext.request.contextPath}/adminDashboard">Go to the dashboard</a></p>
	</c:otherwise>
</c:choose>
<%@ include file="common/footer.jspf" %>
