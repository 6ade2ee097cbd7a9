<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Bank Transfer" />
<%@ include file="common/header.jspf" %>
<p>Pay ${account.feeAdjusted ? account.feeAmount : account.feeAmount + account.feeBalance} by bank transfer
	(invoice ${account.invoiceNo}), then upload the receipt of the transfer.</p>
<form method="post" action="${pageContext.request.contextPath}/uploadReceipt" enctype="multipart/form-data">
	<input type="hidden" name="userId" value="${account.userId}" />
	<label>Receipt <input type="file" name="receipt" required /></label>
	<button type="submit">Upload receipt</button>
</form>
<p><a href="${pageContext.request.contextPath}/payment">Back to payment</a></p>
<%@ include file="common/footer.jspf" %>
