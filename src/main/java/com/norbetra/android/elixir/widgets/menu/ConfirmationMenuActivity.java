/*
 * Base for yes/no confirmation menus: a subclass supplies the title and message resources and the
 * ok and cancel handlers, and no slot data is read.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.R;

public abstract class ConfirmationMenuActivity extends AbstractMenuActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_widget_menu_confirmation, getTitleRes(), false);

    TextView tv = (TextView) findViewById(R.id.text);
    tv.setText(getTextRes());
  }

  public abstract int getTitleRes();

  public abstract int getTextRes();

  public abstract void ok(View view);

  public abstract void cancel(View view);

}
