<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Add Master Configuration" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/createMasterConfig" method="post">
	<p><label>Subscriber count <input type="number" name="subscriberCount" min="0" value="${masterConfig.subscriberCount}" required></label></p>
	<p><label>Subscriber cost <input type="number" name="subscriberCost" min="0" step="0.01" value="${masterConfig.subscriberCost}" required></label></p>
	<p><button type="submit">Create</button></p>
</form>
<%@ include file="common/footer.jspf" %>
