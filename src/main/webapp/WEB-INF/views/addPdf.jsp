<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Upload PDF" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<form method="post" action="${pageContext.request.contextPath}/createPdf" enctype="multipart/form-data">
<table>
	<tr><th>PDF file</th><td><input type="file" name="pdfFile" accept="application/pdf" required /></td></tr>
	<tr><th>Name</th><td><input type="text" name="uploadedpdfName" id="uploadedpdfName" required />
		<button type="button" onclick="checkName()">Check name</button> <span id="nameCheck"></span></td></tr>
	<tr><th>Description</th><td><input type="text" name="description" /></td></tr>
	<tr><th>Groups</th><td>
		<select name="groupNames" multiple size="5">
			<c:forEach items="${groupList}" var="groupName">
				<option value="${fn:escapeXml(groupName)}">${fn:escapeXml(groupName)}</option>
			</c:forEach>
		</select></td></tr>
	<tr><th>View limit</th><td><input type="number" name="viewLimit" min="0" /></td></tr>
	<tr><th>Print limit</th><td><input type="number" name="printLimit" min="0" /></td></tr>
	<tr><th>Allow screenshot</th><td><input type="checkbox" name="allowScreenshot" value="true" /><input type="hidden" name="_allowScreenshot" value="on" /></td></tr>
	<tr><th>Expiry</th><td>
		<label><input type="radio" name="expiryBy" value="byCalendarDate" checked /> on date</label>
		<input type="date" name="expiryInDate" /><br>
		<label><input type="radio" name="expiryBy" value="byDays" /> days after first opening</label>
		<input type="number" name="expiryInDays" min="1" /><br>
		<label><input type="radio" name="expiryBy" value="byHours" /> hours after first opening</label>
		<input type="number" name="expiryInHours" min="1" /></td></tr>
	<tr><th>Preview PDF (optional)</th><td><input type="file" name="pdfPreviewFile" accept="application/pdf" /></td></tr>
</table>
<button type="submit">Upload</button>
</form>
<script>
function checkName() {
	var name = document.getElementById('uploadedpdfName').value;
	fetch('${pageContext.request.contextPath}/checkPdfName', { method: 'POST', headers: { 'Content-Type': 'application/json' },
		body: 'uploadedpdfName=' + encodeURIComponent(name) })
		.then(function (r) { return r.json(); })
		.then(function (dr) { document.getElementById('nameCheck').textContent =
			dr.responseCode === 'SUCCESS' ? 'Name is free.' : 'Name is taken.'; });
}
</script>
<%@ include file="common/footer.jspf" %>
