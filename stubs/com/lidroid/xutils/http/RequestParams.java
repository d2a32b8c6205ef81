// Stand-in for xUtils 2's RequestParams: ordered name/value lists for the query string and the form body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] {name, value == null ? "" : value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[] {name, value == null ? "" : value});
    }

    /** The query-string parameters as name=value&... (URL-encoded UTF-8), "" if none. */
    public String getEncodedQueryString() {
        return encode(queryParams);
    }

    /** The body parameters as an application/x-www-form-urlencoded UTF-8 string, "" if none. */
    public String getEncodedBody() {
        return encode(bodyParams);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
