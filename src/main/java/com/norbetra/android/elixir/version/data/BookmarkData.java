/*
 * Holds one bookmark-style record (URL, title, favicon, visit count, last-visit time and an
 * isBookmark flag) in public mutable fields, which the constructor assigns as given, without
 * validation or copying.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.util.ImageData;

public class BookmarkData {

    public boolean isBookmark;
    public long lastVisited;
    public ImageData favicon;
    public String title;
    public String url;
    public int visits;

    public BookmarkData(boolean isBookmark, long lastVisited, ImageData favicon, String title, String url, int visits) {
        super();
        this.isBookmark = isBookmark;
        this.lastVisited = lastVisited;
        this.favicon = favicon;
        this.title = title;
        this.url = url;
        this.visits = visits;
    }

}
