/*
 * Sends HTTP requests through HttpURLConnection and hands each outcome back as an HttpResult
 * holding the status, the body text and any exception, rather than throwing. Every public call
 * ends in send, which attaches the stored session cookie unless the call is a login, writes the
 * body, and stores the first part of any Set-Cookie in the reply as the new session. Form calls
 * encode their parameters with encode; upload calls build a multipart body by hand around a fixed
 * boundary and, unlike the others, throw the captured error.
 */
package com.ixraren.jixue.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP to the server. The session is the cookie the login reply sets, kept in the preference
 * "CookieWap" and sent with every request.
 */
public class ApiClient {
	private static final ApiClient instance = new ApiClient();
	private static final String BOUNDARY = "----tupo-upload-boundary";

	public static ApiClient getInstance() {
		return instance;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) TupoApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as unavailable.
		return info != null && info.isAvailable();
	}

	public HttpResult get(String url, HashMap<String, String> params) {
		String query = encode(params);
		// An empty query leaves the URL untouched; otherwise "a?x=1" with {y=2} becomes
		// "a?x=1&y=2" and "a" becomes "a?y=2".
		return send("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, null, true);
	}

	/** A GET, as get. */
	public HttpResult request(String url, HashMap<String, String> params) {
		return get(url, params);
	}

	public HttpResult post(String url, HashMap<String, String> params) {
		return send("POST", url, "application/x-www-form-urlencoded", encode(params).getBytes(), true);
	}

	/** A login: sent without the old session, and the cookie it sets becomes the session. */
	public HttpResult authPost(String url, HashMap<String, String> params) {
		return send("POST", url, "application/x-www-form-urlencoded", encode(params).getBytes(), false);
	}

	/** Logs in again with the key of the last session. */
	public HttpResult requestWithSession(String sessionKey, HashMap<String, String> params) {
		// The key is added to the caller's own map, so that map is changed by this call.
		params.put("session_key", sessionKey);
		return authPost(ApiUrls.RELOGIN, params);
	}

	/** Uploads the file at path as fileName; type tells the server what the file is for. */
	public String uploadFile(String type, String fileName, String path) throws Exception {
		return upload(ApiUrls.UPLOAD_PHOTO, type, fileName, readFile(path));
	}

	public String uploadImage(String type, String fileName, Bitmap bitmap) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is sent as a JPEG at quality 90, not in its own format.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return upload(ApiUrls.UPLOAD_PICTURE, type, fileName, out.toByteArray());
	}

	public String uploadAudio(String type, String path) throws Exception {
		// The file name is the text after the last slash: "/sdcard/rec/a.amr" gives "a.amr"; with
		// no slash lastIndexOf is -1 and the whole path is used.
		return upload(ApiUrls.UPLOAD_IMAGE, type, path.substring(path.lastIndexOf('/') + 1), readFile(path));
	}

	public String uploadText(String type, String text) throws Exception {
		return upload(ApiUrls.UPLOAD_IMAGE, type, type + ".txt", text.getBytes("UTF-8"));
	}

	private String upload(String url, String type, String fileName, byte[] data) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type + "\r\n--"
				+ BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		body.write(head.getBytes("UTF-8"));
		body.write(data);
		// The boundary followed by two dashes closes the multipart body after the file bytes.
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		HttpResult r = send("POST", url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray(), true);
		// A failure with an exception throws here, while a reply with an error status but no
		// exception still returns its body.
		if (r.error != null) {
			throw r.error;
		}
		return r.body;
	}

	private HttpResult send(String method, String url, String contentType, byte[] body, boolean withSession) {
		HttpResult result = new HttpResult(url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			String cookie = PrefsStore.getInstance().getString("CookieWap", "");
			// An empty stored cookie means there is no session yet; a login never sends the old
			// one, so the cookie its reply sets becomes the only session.
			if (withSession && cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			result.statusCode = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the name=value pair before the first semicolon is kept, dropping attributes
				// such as Path; this runs for every reply that sets a cookie, not only logins.
				PrefsStore.getInstance().putString("CookieWap", setCookie.split(";")[0]);
			}
			// For a status of 400 or more getInputStream throws, so the error stream is read
			// instead; it can be null, which leaves body null.
			InputStream in = result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			result.body = in == null ? null : new String(readAll(in), "UTF-8");
		} catch (Exception e) {
			// Any failure is recorded instead of thrown, and statusCode and body keep whatever was
			// set before it.
			result.error = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static String encode(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value drops the whole pair, key included.
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// UTF-8 is always supported, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static byte[] readFile(String path) throws Exception {
		return readAll(new FileInputStream(path));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// The stream is closed here, including the file stream that readFile opens.
		in.close();
		return out.toByteArray();
	}
}
