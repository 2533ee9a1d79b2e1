/*
 * An Action that launches a stored Intent. execute starts it only when isAvailable holds, and
 * isAvailable delegates to IntentUtils.hasActivity. getIntent returns the held Intent itself, so
 * factories add extras after construction. The shortcut icon defaults to R.drawable.icon, and
 * setShortcutIconRes returns this for chaining.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class StartActivityAction implements Action {

    protected int shortcutIconRes = R.drawable.icon;
    protected TextData label;
    protected Intent intent;

    public StartActivityAction(TextData label, Intent intent) {
        this.label = label;
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getShortcutIconRes() {
        return shortcutIconRes;
    }

    public StartActivityAction setShortcutIconRes(int iconRes) {
        this.shortcutIconRes = iconRes;
        return this;
    }

    @Override
    public TextData getLabel() {
        return label;
    }

    @Override
    public ImageData getImage() {
        return null;
    }

    @Override
    public boolean isAvailable(Context context) {
        return IntentUtils.hasActivity(context, intent);
    }

    @Override
    public void execute(Context context) {
        try {
            // When the check fails, nothing is started and no error is reported.
            if (isAvailable(context))
                context.startActivity(intent);
        } catch (Throwable e) {
            Utils.handleError(context, e, true, true);
        }
    }

}
