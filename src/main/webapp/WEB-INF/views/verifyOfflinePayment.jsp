<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Receipt of ${user.userName}" />
<%@ include file="common/header.jspf" %>
<table>
	<tr><th>User</th><td>${user.firstName} ${user.lastName} (${account.userName})</td></tr>
	<tr><th>Amount</th><td>${account.feeAmount}</td></tr>
	<tr><th>Balance</th><td>${account.feeBalance}</td></tr>
	<tr><th>Status</th><td>${account.feeStatus}</td></tr>
	<tr><th>Receipt</th><td>${account.receiptNo}</td></tr>
	<tr><th>Uploaded</th><td><fmt:formatDate value="${account.transactionDate}" pattern="yyyy-MM-dd HH:mm" /></td></tr>
</table>
<form method="post" action="${pageContext.request.contextPath}/verifyOfflinePayment">
	<input type="hidden" name="userId" value="${account.userId}" />
	<select name="feeStatus">
		<c:forEach items="${statusList}" var="status">
			<option value="${status}" ${status == account.feeStatus ? 'selected' : ''}>${status}</option>
		</c:forEach>
	</select>
	<button type="submit">Save</button>
</form>
<p><a href="${pageContext.request.contextPath}/viewAllAccounts">Back to accounts</a></p>
<%@ include file="common/footer.jspf" %>
