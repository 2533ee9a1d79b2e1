/*
 * Presents one SyncAdapterType as property rows and orders these wrappers by account type.
 * Authority, user visibility and upload support are read straight from the type. The
 * parallel-sync, always-syncable and settings-activity values come from protected hooks that
 * return null at this level, so those rows show no real value unless a subclass overrides them.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;

import java.util.LinkedList;
import java.util.List;

public class SyncAdapterTypeData7 implements SyncAdapterTypeData {

	protected Context context;
	/**
	 * Source of the account type, authority and the two flags read directly.
	 */
	protected SyncAdapterType type;

	public SyncAdapterTypeData7(Context context, SyncAdapterType type) {
		super();
		this.context = context;
		this.type = type;
	}

	public String getAccountType() {
		return type.accountType;
	}

	public String getAuthority() {
		return type.authority;
	}

    /**
     * These getters return null here; they are protected so a subclass can supply the values
     * shown by getPropertyItems.
     */
    protected Boolean getAllowParallelSyncs() {
        // Passed to getYesNoText as a Boolean, so a subclass can return null to mean unknown.
        return null;
    }

    protected Boolean isAlwaysSyncable() {
        return null;
    }

    /**
     * Shown as a long row because an activity class name can be lengthy.
     */
    protected String getSettingsActivity() {
        return null;
    }

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.syncadaptertype_authority).value(getAuthority()).add(result);
		new PropertyItem(context, R.string.syncadaptertype_isuservisible).value(StringUtil.getYesNoText(context, type.isUserVisible())).add(result);
		new PropertyItem(context, R.string.syncadaptertype_supportsuploading).value(StringUtil.getYesNoText(context, type.supportsUploading())).add(result);
		// The hook values arrive as Boolean objects rather than primitives, so null stays possible
		// here.
		new PropertyItem(context, R.string.syncadaptertype_allowparallelsyncs).value(StringUtil.getYesNoText(context, getAllowParallelSyncs())).add(result);
		new PropertyItem(context, R.string.syncadaptertype_isalwayssyncable).value(StringUtil.getYesNoText(context, isAlwaysSyncable())).add(result);
		new PropertyItem(context, R.string.syncadaptertype_settingsactivity).value(getSettingsActivity()).setLong().add(result);
		return result;
	}

	public int compareTo(SyncAdapterTypeData another) {
		// Plain case-sensitive String order on the account type; a null account type on this side
		// throws NullPointerException.
		return this.getAccountType().compareTo(another.getAccountType());
	}

}
