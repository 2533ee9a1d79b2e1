/*
 * Posts one stored error as a URL-encoded UTF-8 form over HTTP, combining the shared device
 * details map with the error text and its occurrence count.
 */
package com.norbetra.android.errorhandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ErrorSender {

  protected String url;

  public ErrorSender(String url) {
    this.url = url;
  }

  /**
   * Does nothing when the URL is null. Any failure building or executing the request is thrown to
   * the caller, which treats it as a failed send pass.
   */
  public void send(ErrorData error, Map<String, String> extra) throws Exception {
    if (url != null) {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(url);

      List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      for (Map.Entry<String, String> entries : extra.entrySet()) {
        nameValuePairs.add(new BasicNameValuePair(entries.getKey(), entries.getValue()));
      }
      nameValuePairs.add(new BasicNameValuePair("error", error.getError()));
      nameValuePairs.add(new BasicNameValuePair("count", Integer.toString(error.getCount())));
      // Extra keys come first; a key named "error" or "count" in the map would appear twice in the
      // form.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

      try {
        httpClient.execute(httpPost);
      } finally {
        // A new client is made per error and its connections are shut down even when execute
        // throws.
        httpClient.getConnectionManager().shutdown();
      }
    }
  }

}
