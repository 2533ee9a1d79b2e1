/*
 * Shows the title and text extras as a dialog through CommonUIUtils.notifyDialog and finishes when
 * OK is pressed.
 */
package com.norbetra.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;

public class MessageActivity extends UIActivity {

    /**
     * The same keys getMessageIntent uses for its extras.
     */
    public static String EXTRA_TITLE = "TITLE";
    public static String EXTRA_TEXT = "TEXT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Passing this activity keeps notifyDialog on its dialog path instead of starting another
        // MessageActivity.
        CommonUIUtils.notifyDialog(this, (TextData) intent.getParcelableExtra(EXTRA_TITLE), (TextData) intent.getParcelableExtra(EXTRA_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }, null);
    }

}
