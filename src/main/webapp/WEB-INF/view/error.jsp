<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.springframework.web.util.HtmlUtils" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<pre><%= HtmlUtils.htmlEscape(String.valueOf(request.getAttribute("error"))) %></pre>
<a href="javascript:history.go(${backPageNumber})">Back</a>
</body>
</html>
