<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="My Devices" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p><a href="${pageContext.request.contextPath}/addNewMachine">Add a device</a></p>
<table>
	<tr><th>Device</th><th>MAC address</th><th>Description</th><th>Status</th><th>Added</th><th></th></tr>
	<c:forEach items="${machinesList}" var="machine">
		<tr>
			<td>${fn:escapeXml(machine.machineName)}</td>
			<td>${fn:escapeXml(machine.macAddress)}</td>
			<td>${fn:escapeXml(machine.description)}</td>
			<td>${machine.status}</td>
			<td><fmt:formatDate value="${machine.createdDate}" pattern="yyyy-MM-dd HH:mm" /></td>
			<td>
				<form action="${pageContext.request.contextPath}/downloadReaderRequest" method="post" style="display:inline">
					<input type="hidden" name="machineId" value="${machine.machineId}">
					<button type="submit">Download reader</button>
				</form>
				<c:if test="${machine.status == 'ACTIVE'}">
					<form action="${pageContext.request.contextPath}/createChangeRequest" method="post" style="display:inline">
						<input type="hidden" name="machineId" value="${machine.machineId}">
						<button type="submit">Request change</button>
					</form>
				</c:if>
				<form action="${pageContext.request.contextPath}/deleteMachine" method="post" style="display:inline">
					<input type="hidden" name="machineId" value="${machine.machineId}">
					<button type="submit">Delete</button>
				</form>
			</td>
		</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
