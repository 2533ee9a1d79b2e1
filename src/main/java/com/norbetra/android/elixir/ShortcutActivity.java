/*
 * Builds the picker shown when a launcher asks to create a shortcut, and returns the chosen
 * shortcut to the caller. onCreate fills one list of category headers and clickable text items.
 * The categories are shortcut widgets, profiles, application labels, screens and toggles. Each
 * item's click handler calls sendResult, which packs an icon resource, a name and the target
 * intent into the result and finishes. Any other launch action finishes at once without setting a
 * result.
 */
package com.norbetra.android.elixir;

import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.applications.ApplicationLabel;
import com.norbetra.android.elixir.applications.ApplicationLabels;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.profiles.Profile;
import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.ToggleActivity;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.LinkedList;
import java.util.List;

public class ShortcutActivity extends ListActivityExt {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// This must run before setContentView below, because Android rejects window features requested
	// after content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	Intent intent = getIntent();
	String action = intent.getAction();
	// Only the create-shortcut action builds the list; every other action falls through to
	// finish().
	if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
	    setTitle(null);
	    setContentView(R.layout.activity_shortcut);
	    List<Item> items = new LinkedList<Item>();
	    items.add(new CategoryItem(getString(R.string.shortcut_category_shortcut_widgets)));
	    List<WidgetData> allWidgets = WidgetCache.getAllWidgetData(this, false, WidgetType.SHORTCUT);
	    for (final WidgetData widget : allWidgets) {
		items.add(new TextItem(widget.getName(), new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// The two-argument sendResult uses R.drawable.icon as the shortcut icon.
			sendResult(widget.settings.name, MyWidgetActions.getWidgetMenu(v.getContext(), widget.id)
				.getIntent());
		    }
		}));
	    }

	    final Profiles profiles = new Profiles(this);
	    // The profiles header and its entries appear only when at least one profile exists, while
	    // the application labels header below is added even with no labels.
	    if (!profiles.isEmpty()) {
		items.add(new CategoryItem(getString(R.string.profiles_title)));

		items.add(new TextItem(getString(R.string.profile_selector_title), new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Passing null as the profile id leaves EXTRA_PROFILE_ID off the intent, so this entry
			// opens the selector without a preselected profile; each entry in the loop below
			// passes its own id.
			sendResult(getString(R.string.profile_selector_title), MyActions.getProfileSelector(v
				.getContext(), null).getIntent());
		    }
		}));

		for (final Profile profile : profiles.getProfiles()) {
		    items.add(new TextItem(profile.getName(), new OnClickListener() {
			@Override
			public void onClick(View v) {
			    sendResult(profile.getName(), MyActions.getProfileSelector(v.getContext(), profile.getId())
				    .getIntent());
			}
		    }));
		}
	    }

	    ApplicationLabels labels = new ApplicationLabels(this);
	    items.add(new CategoryItem(getString(R.string.application_labels_title)));
	    for (final ApplicationLabel label : labels.getLabels()) {
		items.add(new TextItem(label.getName(), new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			sendResult(R.drawable.shortcut_app_label, label.getName(), MyWidgetActions.getApplicationLabelMenu(
				label.getId()).getIntent());
		    }
		}));
	    }

	    Actions actions = ApiHandler.getActions(this);

	    // The array order is the display order under the screens header; actions.getHome() comes
	    // from the API-specific Actions object rather than MyActions.
	    StartActivityAction[] screens = new StartActivityAction[] { //
		    MyActions.getInfoDevice(this), //
		    MyActions.getInfoSoftware(this), //
		    MyActions.getSensors(this), //
		    MyActions.getApplications(this), //
		    MyActions.getRunningData(this), //
		    MyActions.getRunningTasks(this), //
		    MyActions.getRecentTasks(this), //
		    MyActions.getTop(this), //
		    MyActions.getShortcuts(this), //
		    MyActions.getStatusbar(this), //
		    MyActions.getWidgets(this), //
		    MyActions.getProfiles(this, null), //
		    MyActions.getLogLogcat(this), //
		    MyActions.getLogDmesg(this), //
		    MyActions.getBrightness(this), //
		    MyActions.getVolume(this), //
		    MyActions.getWallpaper(this), //
		    MyActions.getBookmarks(this), //
		    actions.getHome() //
	    };
	    items.add(new CategoryItem(getString(R.string.shortcut_category_shortcut_screens)));
	    for (final StartActivityAction screen : screens) {
		items.add(new TextItem(screen.getLabel().getText(this), new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// The icon is R.drawable.icon unless the factory set another, as getBrightness,
			// getVolume and getWallpaper do.
			sendResult(screen.getShortcutIconRes(), screen.getLabel().getText(v.getContext()), screen
				.getIntent());
		    }
		}));
	    }

	    Toggle[] toggles = new Toggle[] { //
		    Toggles.getScreenToggle(this) //
		    };
	    items.add(new CategoryItem(getString(R.string.shortcut_category_shortcut_toggles)));
	    for (final Toggle toggle : toggles) {
		// Toggles that fail this check get no item, though their category header is still added.
		if (toggle.isAvailable(false))
		    items.add(new TextItem(getText(toggle.getNameRes()), new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(v.getContext(), ToggleActivity.class);
			    // The shortcut does not target the toggle directly; it opens ToggleActivity with
			    // the toggle id under the "id" extra.
			    intent.putExtra("id", toggle.getId());
			    sendResult(toggle.getImageRes(), getText(toggle.getNameRes()), intent);
			}
		    }));
	    }

	    // Called on the finished list before it is wrapped in the adapter, so the adapter sees the
	    // list after any removal.
	    UIUtils.removeListLastItems(items);
	    ItemAdapter adapter = new ItemAdapter(this, items);
	    content = (ListView) findViewById(R.id.content);
	    content.setAdapter(adapter);
	    UIUtils.linkListViewActions(content);
	} else
	    finish();
    }

    /**
     * Appends the action only when it is non-null, so factories that can return null can be passed
     * without a separate check.
     */
    protected void add(List<Object> items, StartActivityAction action) {
	if (action != null)
	    items.add(action);
    }

    protected void sendResult(CharSequence sName, Intent sIntent) {
	sendResult(R.drawable.icon, sName, sIntent);
    }

    protected void sendResult(int iconRes, CharSequence sName, Intent sIntent) {
	Intent intent = new Intent();
	// The icon is sent as a resource reference in this package rather than as a bitmap.
	ShortcutIconResource iconResource = ShortcutIconResource.fromContext(this, iconRes);
	intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
	intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sName);
	intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
	// RESULT_OK and the three shortcut extras are set before finish(), so the caller receives them
	// as this activity's result.
	setResult(RESULT_OK, intent);
	finish();
    }
}
