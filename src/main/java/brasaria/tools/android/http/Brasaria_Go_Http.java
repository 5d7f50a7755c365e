package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Plain HTTP calls to the SDK's server.
 */
public class Brasaria_Go_Http {

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params as a GET query, or as the POST body when isGet is false; the header is sent
	 * when useHeader is true. A timeOut of 0 waits without limit. Returns the body, or null when
	 * the request fails.
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean useHeader,
			HashMap<String, String> header, int timeOut) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(isGet ? url + "?" + params : url).openConnection();
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			if (useHeader) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (!isGet) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.e("info", "Get_HttpString url=" + url + " code=" + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			is.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logs.e("info", "Get_HttpString url=" + url + " e=" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
