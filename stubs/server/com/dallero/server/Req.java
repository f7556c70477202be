// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request as a handler sees it: path groups, query/form/multipart params, uploaded files, session user. */
public class Req {
    private static final Pattern SID = Pattern.compile("(?:^|[;,\\s])sid=([^;,\\s]+)");
    private static final byte[] HEAD_END = {'\r', '\n', '\r', '\n'};

    public final String method;
    public final String path;
    private final Matcher match;
    private final Store store;
    private final List<String> cookies;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    /** HTTP status of the answer (the app ignores it; errors bodies carry the reason). */
    public int status = 200;
    /** Content-Type of a byte[] answer. */
    public String contentType = "application/octet-stream";

    Req(HttpExchange ex, Matcher match, Store store) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.match = match;
        this.store = store;
        this.cookies = ex.getRequestHeaders().get("Cookie");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), "UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, "ISO-8859-1"), attr(type, "charset", "UTF-8"));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, attr(type, "boundary", ""));
        }
    }

    /** Group i of the route's path regex. */
    public String group(int i) {
        return match.group(i);
    }

    /** A query, form or multipart text parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A non-empty parameter, else a "400" errors answer. */
    public String require(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiServer.Fail("400", "缺少参数 " + name);
        }
        return v;
    }

    /** Bytes of a multipart file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public void header(String name, String value) {
        responseHeaders.put(name, value);
    }

    /** The session token of the first "sid=" in the Cookie headers (sent verbatim, attributes and all), or null. */
    public String sid() {
        if (cookies == null) {
            return null;
        }
        Matcher m = SID.matcher(String.join(";", cookies));
        return m.find() ? m.group(1) : null;
    }

    /** The signed-in user, or null. */
    public Store.User user() {
        return store.sessionUser(sid());
    }

    /** The signed-in user, else a "401" errors answer. */
    public Store.User requireUser() {
        Store.User u = user();
        if (u == null) {
            throw new ApiServer.Fail("401", "请先登录");
        }
        return u;
    }

    private void parseUrlEncoded(String s, String charset) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    /** httpmime bodies: "--boundary" CRLF part-headers CRLF CRLF content CRLF ... "--boundary--". */
    private void parseMultipart(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int headEnd = indexOf(body, HEAD_END, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, "ISO-8859-1");
            byte[] content = Arrays.copyOfRange(body, headEnd + HEAD_END.length, next - 2);
            String name = attr(head, "name", null);
            if (attr(head, "filename", null) != null) {
                files.put(name, content);
            } else if (name != null) {
                params.put(name, new String(content, attr(head, "charset", "UTF-8")));
            }
            pos = next;
        }
    }

    /** Value of `key=value` or `key="value"` in a header, or dflt. */
    private static String attr(String header, String key, String dflt) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"[^\"]*\"|[^;\\s]+)").matcher(header);
        return m.find() ? m.group(1).replace("\"", "") : dflt;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
