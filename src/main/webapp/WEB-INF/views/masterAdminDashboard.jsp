<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Master Configuration" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<c:choose>
	<c:when test="${empty masterConfig}">
		<p>No master configuration is stored yet. <a href="${pageContext.request.contextPath}/addMasterConfig">Add the master configuration</a></p>
	</c:when>
	<c:otherwise>
		<table>
			<tr><th>Subscriber count</th><td>${masterConfig.subscriberCount}</td></tr>
			<tr><th>Subscriber cost</th><td>${masterConfig.subscriberCost}</td></tr>
		</table>
		<h3>Change</h3>
		<form action="${pageContext.request.contextPath}/editMasterConfig" method="post">
			<p><label>Subscriber count <input type="number" name="subscriberCount" min="0" value="${masterConfig.subscriberCount}" required></label></p>
			<p><label>Subscriber cost <input type="number" name="subscriberCost" min="0" step="0.01" value="${masterConfig.subscriberCost}" required></label></p>
			<p><button type="submit">Save</button></p>
		</form>
	</c:otherwise>
</c:choose>
<%@ include file="common/footer.jspf" %>
