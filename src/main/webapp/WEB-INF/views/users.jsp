<%@ include file="common/taglibs.jspf" %>
<c:set var="title" value="Welcome" />
<%@ include file="common/header.jspf" %>
<p>Your account has no dashboard yet. Use the menu above.</p>
<%@ include file="common/footer.jspf" %>
