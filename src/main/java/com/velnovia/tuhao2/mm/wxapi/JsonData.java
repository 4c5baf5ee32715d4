/*
 * Fetches a remote JSON config on a background thread at construction and passes three integer
 * values, shequ, isShowAdWall and isShowAdBar, to native methods in that order. Network, read or
 * parse errors are only printed. A failure on one key stops the calls for that key and the later
 * ones, while earlier calls stay made.
 */
package com.velnovia.tuhao2.mm.wxapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonData {
	private URL url;
	private URLConnection urlConnection;
	private final String ADDRESS = "http://config.example/adconfig.asp?productname=tuhao2mm";
	/**
	 * Holds the last downloaded body as text; it is written from the worker thread.
	 */
	String myString = null;
	private static native void nativeSheQu(int kind);
	private static native void nativeJiFenQiang(int kind);
	private static native void nativeGuangGao(int kind);
	/**
	 * Returns at once, before the download finishes, since the fetch runs on its own thread.
	 */
	public JsonData() {
		 oldjson();
	}

	
	// 实例化JSONTokener对象 parser  //解析字符串返回一个JSONObject对象 value
	
	public void oldjson() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				DataInputStream dis = null;

				try {
					url = new URL(ADDRESS);
					urlConnection = url.openConnection();
					dis = new DataInputStream(urlConnection.getInputStream());

					int result;
					ByteArrayBuffer baffArrayBuffer = new ByteArrayBuffer(1000);
					// Reads one byte at a time into a buffer that grows past its initial 1000
					// bytes as needed.
					while ((result = dis.read()) != -1) {
						baffArrayBuffer.append(result);
					}
					myString = EncodingUtils.getString(
							baffArrayBuffer.toByteArray(), "UTF-8");
					System.out.println("baffArrayBuffer" + myString);
					JSONTokener parser = new JSONTokener(myString);
					JSONObject value = new JSONObject(parser);
					// 接着按照树形结构逐层读取
					
					nativeSheQu(value.getInt("shequ"));
					// value.getInt throws JSONException when a key is missing or not numeric.
					nativeJiFenQiang(value.getInt("isShowAdWall"));
					nativeGuangGao(value.getInt("isShowAdBar"));
					
					

				}catch (MalformedURLException e) {
					e.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					}finally {
					
					// The stream is closed on both success and failure; a connection that failed
					// before opening leaves dis null.
					if (dis != null) {
						try {

							dis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}

		}).start();
	}
}
