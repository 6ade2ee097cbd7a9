<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Edit PDF" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form method="post" action="${pageContext.request.contextPath}/updatePdf">
<input type="hidden" name="uploadedpdfName" value="${fn:escapeXml(pdf.uploadedpdfName)}" />
<table>
	<tr><th>Name</th><td>${fn:escapeXml(pdf.uploadedpdfName)}</td></tr>
	<tr><th>Description</th><td>${fn:escapeXml(pdf.description)}</td></tr>
	<tr><th>Size</th><td>${pdf.fileSize}</td></tr>
	<tr><th>Status</th><td>
		<select name="status">
			<c:forEach items="${statusList}" var="status">
				<option value="${status}" ${status == pdf.status ? 'selected' : ''}>${status}</option>
			</c:forEach>
		</select> (DELETE removes the PDF)</td></tr>
	<tr><th>Groups</th><td>
		<select name="groupNames" multiple size="5">
			<c:forEach items="${totalGroupList}" var="groupName">
				<c:set var="selected" value="" />
				<c:forEach items="${pdf.groupNames}" var="pdfGroupName">
					<c:if test="${pdfGroupName == groupName}"><c:set var="selected" value="selected" /></c:if>
				</c:forEach>
				<option value="${fn:escapeXml(groupName)}" ${selected}>${fn:escapeXml(groupName)}</option>
			</c:forEach>
		</select></td></tr>
	<tr><th>View limit</th><td><input type="number" name="viewLimit" min="0" value="${pdf.viewLimit}" /></td></tr>
	<tr><th>Print limit</th><td><input type="number" name="printLimit" min="0" value="${pdf.printLimit}" /></td></tr>
	<tr><th>Expiry</th><td>
		<label><input type="radio" name="expiryBy" value="byCalendarDate" ${pdf.expiryBy == 'byCalendarDate' ? 'checked' : ''} /> on date</label>
		<input type="date" name="expiryInDate" value="<fmt:formatDate value="${pdf.expiryInDate}" pattern="yyyy-MM-dd" />" /><br>
		<label><input type="radio" name="expiryBy" value="byDays" ${pdf.expiryBy == 'byDays' ? 'checked' : ''} /> days after first opening</label>
		<input type="number" name="expiryInDays" min="1" value="${pdf.expiryInDays}" /><br>
		<label><input type="radio" name="expiryBy" value="byHours" ${pdf.expiryBy == 'byHours' ? 'checked' : ''} /> hours after first opening</label>
		<input type="number" name="expiryInHours" min="1" value="${pdf.expiryInHours}" /></td></tr>
</table>
<p>Saving resets every user's remaining views and prints to these limits.</p>
<button type="submit">Save</button>
</form>
<%@ include file="common/footer.jspf" %>
