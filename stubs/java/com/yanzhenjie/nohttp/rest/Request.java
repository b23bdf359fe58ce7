// Replacement of NoHttp's Request: GET sends the params in the query string, POST as a form, or multipart when files were added.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<Binary>> files = new LinkedHashMap<>();
    Object sign;
    volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(Map<String, String> map) {
        params.putAll(map);
    }

    public void add(String key, File file) {
        files.computeIfAbsent(key, k -> new ArrayList<>()).add(new FileBinary(file));
    }

    public void add(String key, List<Binary> binaries) {
        files.computeIfAbsent(key, k -> new ArrayList<>()).addAll(binaries);
    }

    public void setCancelSign(Object sign) {
        this.sign = sign;
    }

    public HttpURLConnection connect() throws IOException {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                q.append(q.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        if (method == RequestMethod.GET) {
            return NoHttp.open(q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q, method);
        }
        HttpURLConnection c = NoHttp.open(url, method);
        c.setDoOutput(true);
        String b = "nohttp" + System.nanoTime();
        c.setRequestProperty("Content-Type", files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            if (files.isEmpty()) {
                out.write(q.toString().getBytes("UTF-8"));
                return c;
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    part(out, b, e.getKey(), null);
                    out.write((e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, List<Binary>> e : files.entrySet()) {
                for (Binary binary : e.getValue()) {
                    part(out, b, e.getKey(), binary.getFile().getName());
                    Files.copy(binary.getFile().toPath(), out);
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
        }
        return c;
    }

    private static void part(OutputStream out, String boundary, String name, String fileName) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream")
                + "\r\n\r\n").getBytes("UTF-8"));
    }
}
