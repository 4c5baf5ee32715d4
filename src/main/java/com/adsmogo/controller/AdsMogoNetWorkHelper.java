/*
 * Performs plain HTTP GETs with 20-second connect and read timeouts. It returns either the body as
 * text or only the status code, and turns any failure into null or -1 after logging it.
 */
package com.adsmogo.controller;

import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class AdsMogoNetWorkHelper {
	private static final int TIMEOUT = 20000;

	/** GET请求，返回内容，失败返回null */
	public String getContentByGetType(String url) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in chunks of 4096 bytes until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Always decodes as UTF-8, whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "getContentByGetType err:" + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on success and on failure alike, releasing the connection.
				connection.disconnect();
			}
		}
	}

	/** GET请求，返回状态码，失败返回-1 */
	public int getStatusCodeByGetType(String url) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			// getResponseCode sends the request; the body is never read.
			return connection.getResponseCode();
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "getStatusCodeByGetType err:" + e);
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}
}
