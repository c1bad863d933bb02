/*
 * Writes one multipart/form-data POST by hand: one part per text field, one part per file, then
 * the closing delimiter. The whole answer is read back as UTF-8.
 */
package cn.bmob.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** multipart/form-data upload. */
public final class HttpUtil {
	/** Posts the fields and files; answers the body, or null when the status is not 200. */
	public static String postMultipart(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// The boundary comes from the clock: ----bmob followed by the current milliseconds. Each
		// delimiter line adds a leading --.
		String boundary = "----bmob" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			// Every file goes under the form name file; its map key is sent as the filename.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final delimiter ends in -- so the server knows no further part follows.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Reading the status sends the request; a non-200 answer is returned as null and its body
		// is not read.
		if (conn.getResponseCode() != 200)
			return null;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// InputStream.read on a non-empty buffer returns at least one byte or -1, so the > 0 test
		// ends the loop only at end of stream.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}
}
