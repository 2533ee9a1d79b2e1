/*
 * Shows content in a transparent, focusable PopupWindow at absolute coordinates and tells the
 * hosting UIActivity which popup is open; subclasses build the content and call show, and dismiss
 * closes the window and clears that record.
 */
package com.norbetra.android.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.activity.UIActivity;

public class Popup {

    protected UIActivity activity;
    protected PopupWindow window;

    protected Popup(UIActivity activity) {
        this.activity = activity;
    }

    protected void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
        // Runs even when no window exists, so the activity's record is cleared on every dismiss.
        activity.setShownPopup(null);
    }

    protected void show(View anchor, View contentView, int xPos, int yPos) {
        window = new PopupWindow(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A touch outside the window closes it through dismiss, so the activity record is cleared
        // too; other touches pass through to the content.
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        window.setWidth(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.UI_Popup);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        activity.setShownPopup(window);
    }

}
