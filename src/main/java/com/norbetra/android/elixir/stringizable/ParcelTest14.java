/*
 * Checks whether a raw parcel buffer follows the layout that readParcelableV14 expects, by walking
 * it with the ParcelTest readers. A class name picks the reader: ShortcutValue, Intent and Bitmap
 * are walked field by field, and any other class only has to be loadable. Each reader returns
 * false on a layout it does not accept, and isValid also turns any thrown error into false, so a
 * failed probe never escapes.
 */
package com.norbetra.android.elixir.stringizable;

import com.norbetra.android.util.Utils;

public class ParcelTest14 extends ParcelTest {

	public ParcelTest14(ParcelData data, boolean log) {
		super(data, log);
	}

	public boolean isValid() {
		try {
			// Any Throwable, such as an index past the end of the buffer while reading, counts as
			// an invalid layout.
			return readParcelable();
		} catch (Throwable e) {
			if (log)
				Utils.log(e);
			return false;
		}
	}

	public boolean readParcelable() {
		String className = readString("Parcelable.className");
		// A null class name is taken as a null parcelable and passes.
		if (className != null) {
			if (className.equals("com.norbetra.android.elixir.widgets.params.ShortcutValue")) {
				return readShortcutValue();
			} else if (className.equals("android.content.Intent")) {
				return readIntent();
			} else if (className.equals("android.graphics.Bitmap")) {
				return readBitmap();
			} else {
				try {
					// Other classes pass only if they can be loaded; their contents are not
					// stepped over.
					Class.forName(className);
				} catch (ClassNotFoundException e) {
					log("CLASS NOT FOUND: " + className);
					return false;
				}
			}
		}
		return true;
	}

	public boolean readShortcutValue() {
		// Walks the nested parcelables in the order readShortcutValueV14 reads them: intent, name,
		// bitmap, icon resource.
		if (readParcelable() == false)
			return false;
		readString("ShortcutValue.name");
		if (readParcelable() == false)
			return false;
		if (readParcelable() == false)
			return false;
		return true;
	}

	public boolean readIntent() {
		// Reads fields in the same order as readIntentV14, so both must change together.
		readString("Intent.action");
		if (readUri() == false)
			return false;
		readString("Intent.type");
		readInt("Intent.flags");
		readString("Intent.package");
		if (readComponentName() == false)
			return false;
		int rect = readInt("Intent.rect");
		// A nonzero flag means a four-int source rectangle follows.
		if (rect != 0)
			if (readRect() == false)
				return false;
		int l = readInt("Intent.categories");
		// A zero or negative count reads no categories.
		for (int i = 0; i < l; i++)
			readString("Intent.category[" + i + "]");
		if (readBundle() == false)
			return false;
		return true;
	}

	public boolean readUri() {
		int type = readInt("Uri.type");
		// Type 0 is a null Uri with no more data; an unknown type also reads nothing more.
		if (type == 0) {
		} else if (type == 1) {
			readString("uri");
		} else if (type == 2) {
			readString("scheme");
			readUriPart("ssp");
			readUriPart("fragment");
		} else if (type == 3) {
			readString("scheme");
			readUriPart("authority");
			readUriPathPart("path");
			readUriPart("query");
			readUriPart("fragment");
		}
		return true;
	}

	public boolean readUriPart(String name) {
		// The representation decides which strings follow: 0 gives both encoded and decoded, 1
		// only encoded, 2 only decoded, and any other value fails.
		int type = readInt(name + ".prepresentation");
		if (type == 0) {
			readString(name + ".encoded");
			readString(name + ".decoded");
		} else if (type == 1) {
			readString(name + ".encoded");
		} else if (type == 2) {
			readString(name + ".decoded");
		} else
			return false;
		return true;
	}

	public boolean readUriPathPart(String name) {
		return readUriPart(name);
	}

	public boolean readComponentName() {
		String packageName = readString("ComponentName.package");
		if (packageName != null)
			readString("ComponentName.class");
		return true;
	}

	public boolean readRect() {
		readInt("Rect.left");
		readInt("Rect.top");
		readInt("Rect.right");
		readInt("Rect.bottom");
		return true;
	}

	public boolean readBundle() {
		int l = readInt("Bundle.length");
		// A length of zero or less means an empty or null bundle with nothing more to skip.
		if (l > 0) {
			int magic = readInt("Bundle.magic");
			// Bundle magic value
			if (magic == 1279544898)
				data.offset += l;
			else
				return false;
		}
		return true;
	}

	public boolean readBitmap() {
		readInt("Bitmap.mutable");
		int config = readInt("Bitmap.config");
		readInt("Bitmap.width");
		int height = readInt("Bitmap.height");
		int rowBytes = readInt("Bitmap.rowBytes");
		readInt("Bitmap.density");
		if (config == 3)
			readInt("Bitmap.count");
		int blobStatus = readInt("Bitmap.blobStatus");
		if (blobStatus <= 0) {
			// With a blob status of zero or less the pixels sit in the buffer and are skipped; for
			// example height 10 and rowBytes 40 skip 400 bytes.
			data.offset += height * rowBytes;
		}
		return true;
	}

}
