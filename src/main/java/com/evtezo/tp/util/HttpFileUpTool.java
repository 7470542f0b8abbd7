package com.evtezo.tp.util;

import com.evtezo.tp.constantpath.NetHostInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and files as multipart/form-data.
 */
public class HttpFileUpTool {

	private static final String CRLF = "\r\n";

	/**
	 * Posts params as text parts and each stream as a part named fileField (file name
	 * image&lt;i&gt;.jpg, type image/jpeg) to url (passed through NetHostInfo.resolve), and answers
	 * the reply body read as UTF-8. The streams are read to their end and closed.
	 *
	 * @throws IOException when the connection fails or the server answers other than 200
	 */
	public static String postByInputStreamArray(String url, Map<String, String> params,
			String fileField, List<InputStream> files) throws IOException {
		String boundary = "----tp" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(NetHostInfo.resolve(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					write(out, "--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
							+ (e.getValue() == null ? "" : e.getValue()) + CRLF);
				}
			}
			if (files != null) {
				byte[] buf = new byte[8192];
				for (int i = 0; i < files.size(); i++) {
					write(out, "--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + fileField
							+ "\"; filename=\"image" + i + ".jpg\"" + CRLF
							+ "Content-Type: image/jpeg" + CRLF + CRLF);
					InputStream in = files.get(i);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					write(out, CRLF);
				}
			}
			write(out, "--" + boundary + "--" + CRLF);
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void write(DataOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
