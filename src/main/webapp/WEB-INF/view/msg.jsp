<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.springframework.web.util.HtmlUtils" %>
<!DOCTYPE html>
<html>
<head><title>Message</title></head>
<body>
<p><%= HtmlUtils.htmlEscape(String.valueOf(request.getAttribute("msg"))) %></p>
<a href="javascript:history.go(-1)">Back</a>
</body>
</html>
