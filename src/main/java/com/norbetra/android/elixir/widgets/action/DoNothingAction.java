/*
 * A placeholder action that has no effect when run and gives no PendingIntent, so a slot bound to
 * it launches nothing. It holds no state, so it serializes to nothing and both creators build a
 * fresh instance.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

/**
 * The action just does nothing.
 */
public class DoNothingAction extends WidgetAction {

    @Override
    public TextData getLabel() {
        return new TextData(R.string.action_do_nothing);
    }

    @Override
    public ImageData getImage(Context context) {
        return new ImageData(R.drawable.empty);
    }

    /**
     * Has no effect for any context or widget id, null included.
     */
    @Override
    public void execute(Context context, WidgetId widgetId) {

    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
        // Returns null instead of a PendingIntent, so callers get no click target for this slot.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Pairs with the empty writeToParcel: nothing is read back, and a new action is returned.
     */
    public static final Parcelable.Creator<DoNothingAction> CREATOR = new Parcelable.Creator<DoNothingAction>() {
        @Override
        public DoNothingAction createFromParcel(Parcel in) {
            return new DoNothingAction();
        }

        @Override
        public DoNothingAction[] newArray(int size) {
            return new DoNothingAction[size];
        }
    };

    @Override
    public void writeToWriter(StringizableWriter dest) {
    }

    /**
     * The same empty round trip for the Stringizable form that writeToWriter writes.
     */
    public static final Stringizable.Creator<DoNothingAction> SCREATOR = new Stringizable.Creator<DoNothingAction>() {
        @Override
        public DoNothingAction createFromReader(StringizableReader in) {
            return new DoNothingAction();
        }

        @Override
        public DoNothingAction[] newArray(int size) {
            return new DoNothingAction[size];
        }
    };

}
