package com.normero.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 * 
 * Every request goes through java.net.HttpURLConnection, so the JVM proxy setting
 * (http.proxyHost / http.proxyPort) applies to all of them. Bodies are UTF-8. Each method
 * returns the response body, or null when the request fails or the status is not 200.
 */
public class InternetRequest {
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * GET请求
	 */
	public static String executeGetRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure, so the connection is released whichever way the
				// method returns.
				conn.disconnect();
			}
		}
	}

	/**
	 * POST请求, body is sent as it is (the callers send JSON text)
	 */
	public static String doPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);
			// A null body throws NullPointerException, which the IOException catch does not
			// handle, so it reaches the caller instead of returning null.
			byte[] bytes = body.getBytes(CHARSET);
			// The length is in bytes, not characters: one Chinese character takes 3 UTF-8 bytes,
			// so "中a" is sent with Content-Length 4.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传文件: multipart/form-data, the file in the part named "file"
	 */
	public static String uploadFile(String url, String path) {
		// The boundary must not appear inside the file's bytes, or the server ends the part early.
		String boundary = "----normero" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			File file = new File(path);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"\r\n");
			head.append("Content-Type: application/octet-stream\r\n\r\n");
			out.write(head.toString().getBytes(CHARSET));
			// A missing file throws FileNotFoundException, an IOException, so the method returns
			// null.
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The closing delimiter, with its trailing "--", ends the multipart body. The server
			// needs it to know the part is complete.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeIllegal(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		// Any status other than 200 (201 and 204 included) gives null, and the body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return new String(out.toByteArray(), CHARSET);
	}

	/**
	 * Characters that may not stand in a URL (spaces, Chinese text the callers append as typed)
	 * are percent-encoded as UTF-8, as the platform's HTTP stack does; everything else, '%'
	 * included, is left as written.
	 */
	private static String encodeIllegal(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Encodes control characters, space, DEL, every non-ASCII character and the listed
			// punctuation. '%' passes through, so text already percent-encoded is not encoded
			// twice.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				int end = i + 1;
				// A surrogate pair is encoded as one code point (four UTF-8 bytes). A lone
				// surrogate cannot be encoded and comes out as "%3F".
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				// For example, "中" becomes "%E4%B8%AD".
				for (byte b : url.substring(i, end).getBytes(CHARSET)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				// Skips the low surrogate already written with its pair.
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
