<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="All PDFs" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p><a href="${pageContext.request.contextPath}/addPdf">Upload PDF</a></p>
<table>
	<tr><th>Name</th><th>Description</th><th>Group ids</th><th>View limit</th><th>Print limit</th><th>Screenshot</th>
		<th>Expiry</th><th>Size</th><th>Status</th><th></th></tr>
	<c:forEach items="${pdfList}" var="pdf">
	<tr>
		<td>${fn:escapeXml(pdf.uploadedpdfName)}</td>
		<td>${fn:escapeXml(pdf.description)}</td>
		<td><c:forEach items="${pdf.groupPdf}" var="groupPdf" varStatus="s">${groupPdf.groupId}${s.last ? '' : ', '}</c:forEach></td>
		<td>${pdf.viewLimit}</td>
		<td>${pdf.printLimit}</td>
		<td>${pdf.allowScreenshot ? 'yes' : 'no'}</td>
		<td><c:choose>
			<c:when test="${pdf.expiryBy == 'byCalendarDate'}"><fmt:formatDate value="${pdf.expiryInDate}" pattern="yyyy-MM-dd HH:mm" /></c:when>
			<c:when test="${pdf.expiryBy == 'byDays'}">${pdf.expiryInDays} days</c:when>
			<c:when test="${pdf.expiryBy == 'byHours'}">${pdf.expiryInHours} hours</c:when>
		</c:choose></td>
		<td>${pdf.fileSize}</td>
		<td>${pdf.status}</td>
		<td>
			<form method="post" action="${pageContext.request.contextPath}/viewPdf" style="display:inline">
				<input type="hidden" name="ebookName" value="${fn:escapeXml(pdf.uploadedpdfName)}" /><button type="submit">Edit</button>
			</form>
			<form method="post" action="${pageContext.request.contextPath}/download-pdf" style="display:inline">
				<input type="hidden" name="uploadedpdfName" value="${fn:escapeXml(pdf.uploadedpdfName)}" /><button type="submit">Download</button>
			</form>
			<c:if test="${pdf.preview}">
				<c:url var="previewUrl" value="/preview-pdf"><c:param name="pdfName" value="${pdf.previewPdfName}" /></c:url>
				<a href="${fn:escapeXml(previewUrl)}" target="_blank">Preview</a>
			</c:if>
		</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="common/footer.jspf" %>
