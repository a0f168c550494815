/*
 * Sends a map of string pairs as one UTF-8 form-encoded POST body and reports whether the status
 * was 2xx.
 */
package com.fennelin.ecom.mads.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded HTTP POST.
 */
public class HttpPoster {
	/** Returns true when the server answers with a 2xx status. */
	public static boolean post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Puts & only between pairs, so {a=1, b=x y} gives a=1&b=x+y; an empty map sends an
			// empty body.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// A 4xx or 5xx status gives false rather than an exception; a failed connection or
			// write still throws IOException.
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
