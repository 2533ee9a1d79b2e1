/*
 * Bridges contact, call, message and bookmark features to a content provider under AUTHORITY and
 * to the platform contacts app. Contact reads turn a provider cursor of type/value rows into one
 * ContactData. Counts read the first column of the first row, and bookmarks map six fixed columns
 * per row. Intents for picking, viewing and editing contacts target ContactsContract directly,
 * while calling a number goes out as an app-specific broadcast.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.BookmarkData;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.version.data.PhoneData;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class PersonalApi7 implements PersonalApi {
	
	public static final String AUTHORITY = "com.norbetra.android.elixir.personal.provider";
	
	protected Context context;
	
	public PersonalApi7(Context context)  {
		this.context = context;
	}
	
	@Override	
	public Intent getPickContactIntent() {
		Intent intent =  new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		return intent;
	}

	@Override	
	public Intent getViewContactIntent(String id) {
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}
	
	@Override	
	public Intent getEditContactIntent(String id) {
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		return intent;
	}

	@Override	
	public Intent getCallNumberIntent(String number) {
		// The custom action carries the number in an extra named number; callNumber sends it as a
		// broadcast, so the receiver of that action places the call.
		Intent intent = new Intent("com.norbetra.android.elixir.personal.CALL");
		intent.putExtra("number", number);
		return intent;
	}
	
	@Override	
	public void callNumber(String number) {
		this.context.sendBroadcast(getCallNumberIntent(number));
	}

	@Override
	public ContactData getContact(ContactValue contactValue) {
		
		ContactData contact = null;
		
		if (contactValue != null)  {
			
			// A lookup value is tried as a lookup key first; if that finds nothing, the same value
			// is retried as a contact id. Non-lookup values go straight to the id query.
			if (contactValue.isLookup())
				contact = getContactDataByLookup(contactValue.getValue());
			
			if (contact == null)
				contact = getContactDataById(contactValue.getValue());
		}
		
		return contact;
	}
	
	@Override
	public ContactData getContactData(String personId) {
		return getContactData(Uri.parse("content://"+AUTHORITY+"/contact_data/"+personId));
	}
	
	protected ContactData getContactDataById(String personId) {
		return getContactData(Uri.parse("content://"+AUTHORITY+"/contact_id/"+personId));
	}
	
	protected ContactData getContactDataByLookup(String lookup) {
		return getContactData(Uri.parse("content://"+AUTHORITY+"/contact_lookup/"+lookup));
	}
	
	protected ContactData getContactData(Uri uri) {

		// A null cursor means the provider gave no answer; it is logged and treated as not found.
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);

		if (c == null)  {
			Utils.logW("Contact not found for uri: "+uri);
			return null;
		}
			
		
		try {
			
			ContactData result = new ContactData();

			// Each row is one attribute: column 0 names it and column 1 holds its value.
			// Single-valued keys keep the last row seen, email and phone rows accumulate in order,
			// and unknown keys are skipped.
			while (c.moveToNext()) {
				String type = c.getString(0);
				if (type.equals("id"))
					result.id = c.getString(1);
				else if (type.equals("name"))
					result.name = c.getString(1);
				else if (type.equals("lookup"))
					result.lookup = c.getString(1);
				else if (type.equals("nickname"))
					result.nickname = c.getString(1);
				else if (type.equals("email"))
					result.emails.add(c.getString(1));
				else if (type.equals("phone"))
					result.phones.add(new PhoneData(this.context, c.getString(1)));
				else if (type.equals("image"))
					result.imageData = c.getBlob(1);

			}

			// A contact with no id row counts as missing even if other attributes arrived.
			if (result.id == null)  {
				Utils.logW("No such contact: "+uri);
				return null;
			} else {
				return result;
			}
		}
		finally {
			// Closing in finally covers both returns above.
			c.close();
		}

	}
	
	@Override
	public void showContactMenu(Rect rect, long id, String lookup, int mode) {
		
		try {
			// The lookup URI combines the numeric id with the lookup key; mode is passed straight
			// to QuickContact.
			Uri uri = ContactsContract.Contacts.getLookupUri(id, lookup);
			ContactsContract.QuickContact.showQuickContact(this.context, rect, uri, mode, null);
		}
		catch (ActivityNotFoundException t) {
			Utils.log(t);
			UIUtils.notifyToast(this.context, R.string.msg_activity_not_found, true, null);
		}
	}
	
	@Override	
	public int getMessagesUnreadCount() {
		return getCount("messages/unread");
	}
	
	@Override	
	public int getMissedCallsCount() {
		return getCount("call/missed");
	}
	
	protected int getCount(String path) {

		Cursor c = null;
		
		try {
			
			Uri uri = Uri.parse("content://"+AUTHORITY+"/"+path);
			
			c = this.context.getContentResolver().query(uri, null, null, null, null);
			
			// An empty or null cursor gives -1, the same value returned for every failure below.
			if (c != null && c.moveToFirst())
				return c.getInt(0);
			else
				return -1;
		}
		catch (IllegalStateException t) {
			Utils.log(t);
		}
		catch (SecurityException t) {
			Utils.log(t);
		}
		catch (Throwable t) {
			// Errors whose message mentions a missing column are only logged; any other error goes
			// to Utils.handleError.
			if (t.getMessage() != null && t.getMessage().contains("no such column")) {
				//Expected - will log.
				Utils.log(t);
			} else {
				Utils.handleError(this.context, t, true, false);
			}
		}
		finally {
			if (c != null)
				c.close();
		}

		return -1;
	}
	
	@Override
	public List<BookmarkData> getBookmarks() {
		
		List<BookmarkData> result = new LinkedList<BookmarkData>();
		
		Uri uri = Uri.parse("content://"+AUTHORITY+"/bookmarks");
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);

		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Columns are read by position: deleted flag (1 means deleted), id, icon blob,
					// JSON text, created text and modified int. A change in the provider's column
					// order breaks this mapping.
					boolean deleted = c.getInt(0)==1;
					long id = c.getLong(1);
					
					byte[] iconData = c.getBlob(2);
					ImageData image = null;
					// A bookmark with no icon bytes gets a null image.
					if (iconData != null)
						image = new ImageData(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
					
					String json = c.getString(3);
					String created = c.getString(4);
					int modified = c.getInt(5);
					
					result.add(new BookmarkData(deleted, id, image, json, created, modified));
				}
			}
			finally {
				c.close();
			}
		}

		return result;
	}

}
