<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Account of ${user.userName}" />
<%@ include file="common/header.jspf" %>
<form method="post" action="${pageContext.request.contextPath}/updateAccountByAdmin">
	<input type="hidden" name="userId" value="${account.userId}" />
	<table>
		<tr><th>User</th><td>${user.firstName} ${user.lastName} (${account.userName})</td></tr>
		<tr><th>Amount</th><td><input type="number" step="0.01" name="feeAmount" value="${account.feeAmount}" required /></td></tr>
		<tr><th>Balance</th><td><input type="number" step="0.01" name="feeBalance" value="${account.feeBalance}" required /></td></tr>
		<tr><th>Status</th><td><select name="feeStatus">
			<c:forEach items="${['NOTPAID', 'PENDING', 'VERIFIED', 'REJECTED']}" var="status">
				<option value="${status}" ${status == account.feeStatus ? 'selected' : ''}>${status}</option>
			</c:forEach>
		</select></td></tr>
		<tr><th>Adjusted</th><td><select name="feeAdjusted">
			<option value="false" ${account.feeAdjusted ? '' : 'selected'}>No</option>
			<option value="true" ${account.feeAdjusted ? 'selected' : ''}>Yes</option>
		</select></td></tr>
		<tr><th>Invoice</th><td>${account.invoiceNo}</td></tr>
		<tr><th>Receipt</th><td>${account.receiptNo}</td></tr>
	</table>
	<button type="submit">Save</button>
</form>
<p><a href="${pageContext.request.contextPath}/viewAllAccounts">Back to accounts</a></p>
<%@ include file="common/footer.jspf" %>
