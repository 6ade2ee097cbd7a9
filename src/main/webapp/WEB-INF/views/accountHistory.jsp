<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Payment History" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Date</th><th>Type</th><th>Amount</th><th>Balance</th><th>Status</th><th>Invoice</th><th>Receipt</th></tr>
	<c:forEach items="${accountLogDTOList}" var="log">
		<tr>
			<td><fmt:formatDate value="${log.transactionDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td>${log.transactionType}</td>
			<td>${log.feeAmount}</td>
			<td>${log.feeBalance}</td>
			<td>${log.feeStatus}</td>
			<td>${log.invoiceNo}</td>
			<td>${log.receiptNo}</td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
