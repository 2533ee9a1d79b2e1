/*
 * Launches the activity described by a stored shortcut value, either directly or through a pending
 * intent tied to a widget slot. Label, image, availability and launch all read from the one
 * shortcut field. The action can be saved to and rebuilt from both an Android Parcel and a
 * stringizable writer and reader, and each form stores only the shortcut.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.IntentUtils;

public class StartShortcutWidgetAction extends WidgetAction {

    /**
     * This is the only state. The Parcel and reader constructors fill it by reading back the one
     * parcelable that writeToParcel and writeToWriter write.
     */
    protected ShortcutValue shortcut;

    public StartShortcutWidgetAction(ShortcutValue shortcut) {
        this.shortcut = shortcut;
    }

    public TextData getLabel() {
        return new TextData(shortcut.getName());
    }

    public boolean isImageLoaded() {
        // Returns false for every instance, while getImage asks the shortcut for its image data on
        // each call.
        return false;
    }

    public ImageData getImage(Context context) {
        return shortcut.getImageData(context);
    }

    protected Intent getIntent() {
        return shortcut.getIntent();
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports the action as available only when IntentUtils finds an activity for the
        // shortcut's intent.
        return IntentUtils.hasActivity(context, getIntent());
    }

    @Override
    public void execute(Context context, WidgetId widgetId) {
        // Starts the shortcut's intent unchanged, and widgetId plays no part here.
        context.startActivity(getIntent());
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slot) {
        // The request code comes from the widget id and slot, so slots can hold separate pending
        // intents. FLAG_UPDATE_CURRENT updates a matching existing one in place.
        return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slot), getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String toString() {
        return getIntent().toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Writes only the shortcut, so the Parcel constructor must read exactly one parcelable
        // back.
        out.writeParcelable(shortcut, 0);
    }

    public static final Parcelable.Creator<StartShortcutWidgetAction> CREATOR = new Parcelable.Creator<StartShortcutWidgetAction>() {

        public StartShortcutWidgetAction createFromParcel(Parcel in) {
            return new StartShortcutWidgetAction(in);
        }

        public StartShortcutWidgetAction[] newArray(int size) {
            return new StartShortcutWidgetAction[size];
        }
    };

    public StartShortcutWidgetAction(Parcel in) {
        // Passes ShortcutValue's class loader so the stored parcelable can be unmarshalled.
        shortcut = (ShortcutValue) in.readParcelable(ShortcutValue.class.getClassLoader());
    }

    public void writeToWriter(StringizableWriter out) {
        out.writeParcelable(shortcut);
    }

    public static final Stringizable.Creator<StartShortcutWidgetAction> SCREATOR = new Stringizable.Creator<StartShortcutWidgetAction>() {

        public StartShortcutWidgetAction createFromReader(StringizableReader in) {
            return new StartShortcutWidgetAction(in);
        }

        public StartShortcutWidgetAction[] newArray(int size) {
            return new StartShortcutWidgetAction[size];
        }
    };

    public StartShortcutWidgetAction(StringizableReader in) {
        // Mirrors writeToWriter by reading the single shortcut that was stringized.
        shortcut = (ShortcutValue) in.readParcelable(ShortcutValue.class.getClassLoader());
    }

}
