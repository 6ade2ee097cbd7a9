<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="My PDFs" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<table>
	<tr><th>Name</th><th>Description</th><th>View limit</th><th>Print limit</th><th>Expiry</th><th>Size</th><th></th></tr>
	<c:forEach items="${pdfList}" var="pdf">
	<tr>
		<td>${fn:escapeXml(pdf.uploadedpdfName)}</td>
		<td>${fn:escapeXml(pdf.description)}</td>
		<td>${pdf.viewLimit}</td>
		<td>${pdf.printLimit}</td>
		<td><c:choose>
			<c:when test="${pdf.expiryBy == 'byCalendarDate'}"><fmt:formatDate value="${pdf.expiryInDate}" pattern="yyyy-MM-dd HH:mm" /></c:when>
			<c:when test="${pdf.expiryBy == 'byDays'}">${pdf.expiryInDays} days after first opening</c:when>
			<c:when test="${pdf.expiryBy == 'byHours'}">${pdf.expiryInHours} hours after first opening</c:when>
		</c:choose></td>
		<td>${pdf.fileSize}</td>
		<td>
			<c:if test="${pdf.preview}">
				<c:url var="previewUrl" value="/preview-pdf"><c:param name="pdfName" value="${pdf.previewPdfName}" /></c:url>
				<a href="${fn:escapeXml(previewUrl)}" target="_blank">Preview</a>
			</c:if>
		</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
