/*
 * Shows help in a WebView. When the network is reported connected, it loads an online help page in
 * the device's language; otherwise it loads an inline page with the no-internet message. Toolbar
 * icons open a popup with the contact action and reload the page, and onCreate also loads it once.
 */
package com.norbetra.android.elixir.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.ui.popup.QuickAction;

public class HelpActivity extends ActivityExt {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        setMainIconActions();

        View goV = findViewById(R.id.icon_go);
        goV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The popup holds one item, the contact action, anchored to the tapped icon.
                QuickAction qa = new QuickAction(HelpActivity.this);
                qa.addItem(UIUtil.toItem(context, MyActions.getContact(context)));
                qa.show(v);
            }
        });

        View reloadV = findViewById(R.id.icon_reload);
        reloadV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        reload();
    }

    protected void reload() {
        WebView content = (WebView) findViewById(R.id.content);

        NetApi api = ApiHandler.getNet(this);
        // Connectivity is checked again on each reload, so reloading after reconnecting switches
        // from the offline page to the online one.
        if (api.isConnected(true, true)) {
            // Only the locale's language code is passed as a query parameter, for example "de" for
            // German.
            String language = getResources().getConfiguration().locale.getLanguage();
            content.loadUrl("http://help.example/docs/?lang=" + language);
        } else {
            String summary = "<html><body><center><h3>" + getString(R.string.msg_no_internet)
                    + "</h3></center></body></html>";
            // The message page is loaded from a string, so it needs no network.
            content.loadData(summary, "text/html", "utf-8");
        }
    }

}
