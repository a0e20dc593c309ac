/*
 * Requests the web fonts list with the given API key on an AsyncTask and parses each item into a
 * Font made of its family and one file address. The resulting FontList, or a failure reason, is
 * then passed to the callback on the main thread. Any exception during the request or the parsing
 * makes doInBackground return null, which becomes the failure call, so each request ends in
 * exactly one callback method.
 */
package com.ellezo.raywatermark.Font;

import android.os.AsyncTask;

import androidx.core.provider.FontsContractCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fetches the Google Web Fonts list in the background and reports it on the main thread.
 */
public class DownloadableFontList {

    public interface FontListCallback {
        void onFontListRetrieved(FontList fontList);

        void onTypefaceRequestFailed(int reason);
    }

    public static void requestDownloadableFontList(final FontListCallback callback, final String key) {
        new AsyncTask<Void, Void, FontList>() {
            @Override
            protected FontList doInBackground(Void... voids) {
                try {
                    // The webfonts.api system property, when set, replaces the default base
                    // address.
                    String base = System.getProperty("webfonts.api", "https://www.googleapis.com");
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + "/webfonts/v1/webfonts?key="
                            + URLEncoder.encode(key, "UTF-8")).openConnection();
                    String body;
                    try (InputStream in = conn.getInputStream()) {
                        // The "\A" delimiter makes Scanner return the whole body as one token. An
                        // empty body makes next() throw, which ends in the failure callback.
                        body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    } finally {
                        // Try-with-resources closes the stream before this finally block
                        // disconnects.
                        conn.disconnect();
                    }
                    JSONArray items = new JSONObject(body).getJSONArray("items");
                    List<Font> fonts = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject files = item.getJSONObject("files");
                        // The "regular" file is preferred, otherwise the first key of files is
                        // used. An item with an empty files object throws, and the whole list
                        // fails rather than that one item being skipped.
                        String url = files.has("regular") ? files.getString("regular") : files.getString(files.keys().next());
                        fonts.add(new Font(item.getString("family"), url));
                    }
                    return new FontList(fonts);
                } catch (Exception e) {
                    System.out.println("font list request failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(FontList fontList) {
                if (fontList != null)
                    callback.onFontListRetrieved(fontList);
                else
                    callback.onTypefaceRequestFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
        }.execute();
    }
}
