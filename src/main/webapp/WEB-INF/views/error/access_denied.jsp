<%@ include file="../common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Access denied</title></head>
<body>
<h2>Access denied</h2>
<p>You may not open this page.</p>
<p><a href="${pageContext.request.contextPath}/home">Home</a> | <a href="${pageContext.request.contextPath}/logout">Logout</a></p>
</body>
</html>
