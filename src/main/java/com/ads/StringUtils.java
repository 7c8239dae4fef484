/*
 * Holds an emptiness check that does not trim, unlike TextUtil's, and a query-string builder.
 */
package com.ads;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Appends each key/value of params to url as an encoded query string. */
    public static String appendQuery(String url, JSONObject params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); sep = '&') {
                String key = keys.next();
                sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
