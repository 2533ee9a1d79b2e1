/*
 * Extends the v14 layout check with the Intent selector field, which comes after the categories
 * and before the extras bundle.
 */
package com.norbetra.android.elixir.stringizable;

public class ParcelTest15 extends ParcelTest14 {

	public ParcelTest15(ParcelData data, boolean log) {
		super(data, log);
	}

	@Override
	public boolean readIntent() {
		readString("Intent.action");
		if (readUri() == false)
			return false;
		readString("Intent.type");
		readInt("Intent.flags");
		readString("Intent.package");
		if (readComponentName() == false)
			return false;
		int rect = readInt("Intent.rect");
		if (rect != 0)
			if (readRect() == false)
				return false;
		int l = readInt("Intent.categories");
		for (int i = 0; i < l; i++)
			readString("Intent.category[" + i + "]");
		// A positive value means a nested selector intent follows, walked with this same reader
		// before the bundle.
		int selector = readInt("Intent.selector");
		if (selector > 0)
			if (readIntent() == false)
				return false;
		if (readBundle() == false)
			return false;
		return true;
	}

}
