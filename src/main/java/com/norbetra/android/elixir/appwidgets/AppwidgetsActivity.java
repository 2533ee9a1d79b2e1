/*
 * Either hands off to the separate widget package's activity or shows an install screen. createUI
 * checks whether that package exists. If it does, it starts that package's activity by explicit
 * class name in a new task and finishes itself. Otherwise it shows the install layout, whose
 * handler install opens the market page for the package.
 */
package com.norbetra.android.elixir.appwidgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.util.IntentUtils;

public class AppwidgetsActivity extends ActivityExt {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createUI();
    }

    protected void createUI() {
        if (!PackageUtil.isWidgetExists(this)) {
            setContentView(R.layout.activity_appwidgets_install);
            setMainIconActions();
        } else {
            // if the widget package exists, open it
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(PackageUtil.PACKAGE_WIDGET,
                    "com.norbetra.android.elixir.widget.WidgetsActivity");
            startActivity(intent);

            // Finishing right after the launch keeps this activity off the back stack, since it
            // has nothing to show in this branch.
            finish();
        }
    }

    public void install(View view) {
        IntentUtils.openMarket(this, PackageUtil.PACKAGE_WIDGET);
    }

}
