<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Add System Configuration" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form action="${pageContext.request.contextPath}/createAdminConfig" method="post">
	<p><label>System type
		<select name="systemType">
			<c:forEach items="${systemTypeList}" var="systemType"><option>${systemType}</option></c:forEach>
		</select></label></p>
	<p><label>Payment type
		<select name="paymentType">
			<c:forEach items="${paymentTypeList}" var="paymentType"><option>${paymentType}</option></c:forEach>
		</select></label></p>
	<p><label>Registration type
		<select name="registerationType">
			<c:forEach items="${registerationTypeList}" var="registerationType"><option>${registerationType}</option></c:forEach>
		</select></label></p>
	<p><label>Fee amount <input type="number" name="feeAmount" min="0" step="0.01" required></label></p>
	<p><label>Fee day <input type="number" name="feeDay" min="1" max="31" required></label></p>
	<p><button type="submit">Save</button></p>
</form>
<%@ include file="common/footer.jspf" %>
