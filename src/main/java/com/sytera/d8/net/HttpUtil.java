/*
 * Static HTTP helpers. connectionNetWap builds each HttpURLConnection, either directly from the
 * URL or through the proxy when isWap is set, and the download and bitmap helpers configure and
 * read from it. sendPost uses the Apache client instead and returns the body only on status 200.
 * isWap and proxy are static state shared by all callers and must be set before connections are
 * opened.
 */
package com.sytera.d8.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static final String INTENT_DATE = "intent_date";

	public static boolean isWap = false;
	public static String ExtraInfo = "";
	public static String proxy = null;

	private static String TAG = "HttpUtil";
	private static int ONE_SECOND = 1000;

	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	private static HttpURLConnection connectionNetWap(String nameUrl,
			String endUrl) throws IOException {
		HttpURLConnection connection = null;
		if (isWap) {
			// In proxy mode the request goes to the proxy on port 80 with endUrl as the path, and
			// the real base URL travels in the X-Online-Host header.
			URL url = new URL("http://" + proxy + ":80/" + endUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("X-Online-Host", nameUrl);
			connection.setRequestProperty("Accept", "*/*");
		} else {
			URL url = new URL(nameUrl + endUrl);
			// In direct mode nameUrl and endUrl are concatenated as they are, so nameUrl must end
			// with any needed slash. https URLs open as HttpsURLConnection and others as a plain
			// HttpURLConnection.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
		}
		return connection;
	}

	public static HttpURLConnection getDownloadConnection(String url)
			throws IOException {
		HttpURLConnection urlConn = connectionNetWap(url, "");
		urlConn.setConnectTimeout(10 * 1000);
		// The read timeout is 20 * 60 * 1000 = 1,200,000 ms, so a stalled read may block for 20
		// minutes, while connecting gives up after 10 seconds.
		urlConn.setReadTimeout(20 * 60 * 1000);
		return urlConn;
	}

	public static Bitmap getPicBitmap(String nameUrl, String endUrl) {
		InputStream is = null;
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			// A null or empty endUrl skips the request and returns null, as do connection errors
			// and data BitmapFactory cannot decode.
			if (endUrl != null && !"".equals(endUrl)) {
				conn = connectionNetWap(nameUrl, endUrl);
				conn.connect();
				is = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (MalformedURLException e) {
			Log.d("PHOTOFILE", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.d("PHOTOFILE", String.valueOf(e.getMessage()));
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.d("PHOTOFILE", String.valueOf(e.getMessage()));
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return bmp;
	}

	/**
	 * Reads 1024-char chunks until end of stream; any read exception ends the loop silently and
	 * returns the text gathered so far.
	 */
	private static StringBuffer getStrFromReader(InputStreamReader isr) {
		StringBuffer Result = new StringBuffer();
		char[] buffer = new char[1024];
		while (true) {
			try {
				int len = isr.read(buffer);
				if (len == -1)
					break;
				Result.append(buffer, 0, len);
			} catch (Exception e) {
				break;
			}
		}
		return Result;
	}

	private static StringBuffer getStrFromReader(InputStreamReader isr, int tag)
			throws java.io.IOException {
		StringBuffer json = new StringBuffer();
		if (1 == tag) {
			int ichar;
			while ((ichar = isr.read()) != 0) {
				json.append((char) ichar);
			}
			return json;
		} else {
			BufferedReader reader = new BufferedReader(isr);
			// With a 2-char buffer, "abc" arrives as "ab" and then a short read of "c", which ends
			// the loop.
			int BUFFER_SIZE = 2;
			char[] buffer = new char[BUFFER_SIZE];
			int charsRead;
			while ((charsRead = reader.read(buffer, 0, BUFFER_SIZE)) > 0) {
				// a short read or a trailing NUL ends the data
				if (charsRead < BUFFER_SIZE || buffer[charsRead - 1] == '\0') {
					json.append(new String(buffer, 0, charsRead));
					break;
				} else {
					json.append(new String(buffer, 0, charsRead));
				}
			}
			return json;
		}
	}

	/**
	 * Consumes inStream to the end and closes it, so the caller must not reuse the stream
	 * afterwards.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();

		outStream.close();
		inStream.close();
		return data;
	}

	public static String sendPost(HashMap<String, Object> params, String strUrl) {
		String result = null;
		try {
			HttpPost request = new HttpPost(strUrl);
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> m = (Map.Entry<String, Object>) iter
						.next();
				// Each value is sent as its toString(), so a null value throws and the catch turns
				// that into a null result.
				postData.add(new BasicNameValuePair(m.getKey(), m.getValue()
						.toString()));
			}

			HttpEntity entityPara1 = new UrlEncodedFormEntity(postData,
					"UTF-8");
			request.setEntity(entityPara1);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			if (httpResponse != null) {
				// Any status other than 200, or any exception, yields null, so callers cannot tell
				// a server error from a network failure.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}
		} catch (Exception e) {
			Log.d("HTTP", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses text like [{'a';'b'},{'c'}] into rows [a, b] and [c]. It drops the first and last
	 * character of the whole string, of each comma-separated row and of each semicolon-separated
	 * cell. A comma or semicolon inside a cell splits it, and a cell shorter than 2 characters
	 * becomes "".
	 */
	public static String[][] praseStr2StrArray(String str) {
		String[][] value = null;
		// Input shorter than 6 characters after trimming returns null.
		if (str == null || str.trim().equals("") || str.trim().length() < 6)
			return value;

		str = str.trim();
		String s = str.substring(1, str.length() - 1);

		String[] strs = s.split(",");
		if (strs.length >= 1) {
			int jj = 0;
			LinkedList<LinkedList<String>> ll = new LinkedList<LinkedList<String>>();
			for (String tmp : strs) {
				if (tmp == null || tmp.trim().length() < 2)
					continue;

				tmp = tmp.trim();
				tmp = tmp.substring(1, tmp.length() - 1);
				String[] sstmp = tmp.split(";");
				if (sstmp.length > jj)
					jj = sstmp.length;

				LinkedList<String> l = new LinkedList<String>();
				for (String stmp : sstmp) {
					if (stmp == null || stmp.trim().length() < 2) {
						l.add("");
						continue;
					} else {
						stmp = stmp.trim();
						stmp = stmp.substring(1, stmp.length() - 1);
						l.add(stmp);
					}
				}
				ll.add(l);
			}
			// The array is allocated as ll.size() by jj, the widest row, but each row is then
			// replaced by its own array. Rows can therefore be shorter than jj; the example yields
			// row lengths 2 and 1.
			int[] is = { ll.size(), jj };
			value = (String[][]) Array.newInstance(String.class, is);

			int i = 0;
			for (LinkedList<String> linkedList : ll) {
				value[i++] = linkedList.toArray(new String[linkedList.size()]);
			}
			return value;
		}
		return value;
	}
}
