/*
 * Declares access to personal data. It builds intents to pick, view, edit or call contacts, reads
 * bookmarks and the unread message and missed call counts, resolves a contact from a widget value
 * or a lookup key, shows a contact menu anchored to a screen rectangle, and places a call.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Intent;
import android.graphics.Rect;

import com.norbetra.android.elixir.version.data.BookmarkData;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.widgets.params.ContactValue;

import java.util.List;

public interface PersonalApi {

    public Intent getPickContactIntent();

    public List<BookmarkData> getBookmarks();

    public Intent getViewContactIntent(String lookupKey);

    public Intent getEditContactIntent(String lookupKey);

    public Intent getCallNumberIntent(String phone);

    public int getMessagesUnreadCount();

    public int getMissedCallsCount();

    public ContactData getContact(ContactValue contactValue);

    public ContactData getContactData(String lookupKey);

    /**
     * The Rect gives the on-screen area the menu is anchored to, and the contact is identified by
     * both its id and its lookup key.
     */
    public void showContactMenu(Rect targetRectForMenu, long contactId, String lookupKey, int type);

    public void callNumber(String number);

}
