/*
 * Makes blocking HTTP requests with the Apache client: it checks an activation code for a device
 * id, downloads an icon pack to a file, and turns response bodies into text or JSON.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteUtil {

	/**
	 * Returns a three-state answer: false for HTTP 403, true for 200, and null for any other
	 * status or any exception, which also goes to the error handler. Both values are URL-encoded
	 * as UTF-8, and String.valueOf turns a null argument into the text null.
	 */
	public static Boolean enterCode(Context context, CharSequence id, String code) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://activation.example/android/elixir/activate.php?id="
					+ URLEncoder.encode(String.valueOf(id), "UTF-8") + "&code="
					+ URLEncoder.encode(String.valueOf(code), "UTF-8"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 403) {
				return false;
			} else if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		}
		return null;
	}

	/**
	 * Any status outside 200 to 299 throws before the target file is opened, so a rejected request
	 * leaves it untouched. The stream is closed even if writing fails, and the connection manager
	 * is shut down on every path.
	 */
	public static void downloadIconPack(Context context, String url, File targetFile) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				throw new Exception("Icon pack download failed with status " + status);
			}
			FileOutputStream fos = new FileOutputStream(targetFile);
			try {
				response.getEntity().writeTo(fos);
			} finally {
				fos.close();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Reads the whole body into one string, using the entity's declared charset or the library
	 * default.
	 */
	protected static String convertToText(HttpEntity entity) throws Exception {
		return EntityUtils.toString(entity);
	}

	protected static JSONObject convertToJsonObject(HttpEntity entity) throws Exception {
		return new JSONObject(convertToText(entity));
	}

	protected static JSONArray convertToJsonArray(HttpEntity entity) throws Exception {
		return new JSONArray(convertToText(entity));
	}

}
