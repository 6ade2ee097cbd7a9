<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Payment" />
<%@ include file="common/header.jspf" %>
<%-- After a receipt upload the flash attribute "domainResponse" is the updated account, not a message,
     so the account's own status is shown here instead of common/message.jspf. --%>
<c:choose>
	<c:when test="${account.feeStatus == 'PENDING'}">
		<div class="message">Your receipt ${account.receiptNo} has been received and is waiting for verification.</div>
	</c:when>
	<c:when test="${account.feeStatus == 'REJECTED'}">
		<div class="message">Your receipt ${account.receiptNo} was rejected. Please pay again.</div>
	</c:when>
	<c:otherwise>
		<div class="message">Your fee is not paid. Please pay to use your account.</div>
	</c:otherwise>
</c:choose>
<table>
	<tr><th>Name</th><td>${user.firstName} ${user.lastName} (${user.userName})</td></tr>
	<tr><th>Status</th><td>${account.feeStatus}</td></tr>
	<tr><th>Amount due</th><td>${account.feeAmount}</td></tr>
	<tr><th>Invoice</th><td>${account.invoiceNo}</td></tr>
</table>
<h3>Pay by</h3>
<ul>
	<c:forEach items="${paymentOptions}" var="option">
		<li><a href="${pageContext.request.contextPath}${option.value}">${option.key}</a></li>
	</c:forEach>
</ul>
<%@ include file="common/footer.jspf" %>
