<%@ include file="common/taglibs.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PDF Manager - Registration</title></head>
<body>
<h2>Registration</h2>
<%@ include file="common/message.jspf" %>
<p><a href="${pageContext.request.contextPath}/login">Back to sign in</a></p>
</body>
</html>
