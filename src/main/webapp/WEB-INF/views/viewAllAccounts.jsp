<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Accounts" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>User</th><th>Status</th><th>Amount</th><th>Balance</th><th>Adjusted</th><th>Invoice</th><th>Receipt</th>
		<th>Last payment</th><th></th></tr>
	<c:forEach items="${accountsList}" var="account">
		<tr>
			<td>${account.userName}</td>
			<td>${account.feeStatus}</td>
			<td>${account.feeAmount}</td>
			<td>${account.feeBalance}</td>
			<td>${account.feeAdjusted}</td>
			<td>${account.invoiceNo}</td>
			<td>${account.receiptNo}</td>
			<td>${account.transactionType} <fmt:formatDate value="${account.transactionDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td>
				<form method="post" action="${pageContext.request.contextPath}/viewAccountByAdmin" style="display:inline">
					<input type="hidden" name="userName" value="${account.userName}" /><button type="submit">Edit</button>
				</form>
				<c:if test="${account.feeStatus == 'PENDING'}">
					<form method="post" action="${pageContext.request.contextPath}/viewRecieptByAdmin" style="display:inline">
						<input type="hidden" name="userName" value="${account.userName}" /><button type="submit">Verify receipt</button>
					</form>
				</c:if>
				<form method="post" action="${pageContext.request.contextPath}/getAccountHistoryByAdmin" style="display:inline">
					<input type="hidden" name="userName" value="${account.userName}" /><button type="submit">History</button>
				</form>
			</td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
