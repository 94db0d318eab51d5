/*
 * Splits the query part of a URL into an ordered name-to-value map. It scans one character at a
 * time, filling a key buffer and then a value buffer, and stores a pair at each '&' and at the
 * end. Values are URL-decoded as UTF-8; keys are kept raw.
 */
package app.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

/**
 * url参数解析器
 */
public class UrlParamParser
{
	/**
	 * 获取url的param
	 */
	public static LinkedHashMap<String, String> parseQueryParams(String str) {
		// With no '?', indexOf gives -1, so the whole string is treated as the query.
		str = str.substring(str.indexOf('?') + 1, str.length());
        // Returns null, not an empty map, when the query is empty or has no '=' after its first
        // character, as in "?flag" or "?=x".
        if(!TextUtils.isEmpty(str) && str.indexOf("=") > 0) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            String k = null;
            String v = null;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);

                if (c == '&') {
                    // A repeated key overwrites its value but keeps its first position; pairs with
                    // an empty or missing key are skipped.
                    if (k != null && v != null && !k.equals("")) {
                        try {
                            // A malformed escape such as "%zz" makes URLDecoder throw
                            // IllegalArgumentException, which is not caught.
                            map.put(k, URLDecoder.decode(v, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    k = null;
                    v = null;
                } else if (c == '=') {
                    // A later '=' is kept in the value, so "a=b=c" yields a → "b=c". Pieces with no '='
                    // are dropped.
                    if (v != null) {
                        v += c;
                    } else {
                        v = "";
                    }
                } else {
                    if (v != null) {
                        v += c;
                    } else if (k != null) {
                        k += c;
                    } else {
                        k = "" + c;
                    }
                }
            }
            // Flushes the last pair, which has no trailing '&'; "?a=1&b=x%20y" yields {a=1, b=x
            // y}.
            if (k != null && v != null && !k.equals("")) {
                try {
                    v = URLDecoder.decode(v, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                map.put(k, v);
            }
		    return map;
        }
        return null;
	}
}
