<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Add Device" />
<%@ include file="common/header.jspf" %>
<%@ include file="common/message.jspf" %>
<p>The device name is the name the reader app gives when it registers on this device.</p>
<form action="${pageContext.request.contextPath}/addMachineDetail" method="post">
	<p><label>Device name <input type="text" name="machineName" value="${fn:escapeXml(machineDetailDTO.machineName)}" required></label></p>
	<p><label>Description <input type="text" name="description" value="${fn:escapeXml(machineDetailDTO.description)}"></label></p>
	<p><button type="submit">Add</button></p>
</form>
<%@ include file="common/footer.jspf" %>
