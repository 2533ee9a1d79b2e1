/*
 * Edits one widget's settings and previews the result live, inside a screen that must be an
 * ActivityExt. One of the two init methods picks the widget and the WidgetEditorListener that
 * receives add, delete, create and reload events. After that, selectWidget stores the shared
 * widgetId, widgetData and widgetSettings. refreshWidget copies those settings into the form
 * controls and starts RefreshWidgetViewTask, which renders into a WidgetView. Control listeners,
 * popup menus and onActivityResult all write back into the same widgetSettings object, and nothing
 * reaches disk until Save, backup or a system backup writes the file.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.SelectItemDialog;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.DonatorsOnly;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.RequestCodeCalculator;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotPosition;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetBackground;
import com.norbetra.android.elixir.widgets.data.WidgetBackgroundSpinnerItem;
import com.norbetra.android.elixir.widgets.data.WidgetContextViewImpl;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetIcon;
import com.norbetra.android.elixir.widgets.data.WidgetIconValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRenderer;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RefreshRateParameter;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.ContactType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.ShortcutType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetEditor extends LinearLayout implements View.OnClickListener, SelectorView.SelectorViewListener<WidgetData> {

	/**
	 * Request kinds stored in the "req" level of the packed request code; the values 0 to 3 fit
	 * the level size of 4 registered in initGUI.
	 */
	protected static int REQ_SLOTTYPE = 0;
	protected static int REQ_PARAMETER = 1;
	protected static int REQ_CUSTOMIZE_ICONS = 2;
	protected static int REQ_PICK_IMAGE = 3;

	/**
	 * Number of steps on both transparency seek bars; progress 0 to 20 is scaled to an alpha of 0
	 * to 255, so progress 10 becomes round(127.5) = 128.
	 */
	protected static int TRANSPARENCY_VALUES = 20;

	/**
	 * Modes for FillWidgetTask. Clear puts an empty slot in every position; defaults and toggles
	 * only fill empty or null slots, and toggles also require an AbstractToggleType.
	 */
	public static int FILL_TYPE_CLEAR = 0;
	public static int FILL_TYPE_DEFAULTS = 1;
	public static int FILL_TYPE_TOGGLES = 2;

	/**
	 * Editing modes for the preview; toastText is the string resource shown when SetModeListener
	 * switches to that mode.
	 */
	protected enum MODE {
		EDIT(R.string.widgeteditor_mode_edit_toast), VIEW(R.string.widgeteditor_mode_view_toast), SWAP(R.string.widgeteditor_mode_swap_toast);

		/**
		 * String resource id, not text.
		 */
		public int toastText;

		private MODE(int toastText) {
			this.toastText = toastText;
		}
	};

	/**
	 * Host activity; both constructors cast their Context to it, so the editor fails with a
	 * ClassCastException in any other context.
	 */
	protected ActivityExt activity;

	protected WidgetContainer widgetContainer;
	protected WidgetSettings widgetSettings;
	/**
	 * Identity of the widget being edited; selectWidget sets this together with widgetData and
	 * widgetSettings.
	 */
	protected WidgetId widgetId;
	/**
	 * Null until a widget is selected; refreshWidget returns early while it is null.
	 */
	protected WidgetData widgetData;
	/**
	 * Set by either init method; the header icons and buttons call it, so init must run before the
	 * user can interact.
	 */
	protected WidgetEditorListener editorListener;
	/**
	 * In the editing flow this list is sorted by size, and the selector shows it in that order.
	 */
	protected ArrayList<WidgetData> widgets;
	/**
	 * Current preview; each selectWidget removes it from the container and builds a new one.
	 */
	protected WidgetView widgetView;

	protected CheckBox closeContainer;
	protected TextView defaultRefreshRate;
	protected EditText name;
	protected Spinner icon;
	protected Spinner iconValue;
	protected Spinner background;
	protected Button backgroundColor;
	protected Button backgroundImage;
	protected SeekBar backgroundTransparency;
	protected Spinner labelPos;
	protected Button labelColor;
	protected SeekBar labelSize;
	protected SeekBar iconTransparency;
	protected SeekBar iconSize;
	protected CheckBox maximizeIconsWithoutLabel;
	protected CheckBox hideAppLabels;
	protected CheckBox hideContactLabels;
	protected CheckBox hideShortcutLabels;
	protected CheckBox hideToggleLabels;
	protected CheckBox toggleVibration;
	protected Button save;
	protected Button backup;
	protected Button restore;
	protected Button addNew;
	protected Button delete;

	/**
	 * Distinguishes the two init paths. It changes the save button text and the save toast,
	 * decides whether widgetCreated is called, and hides add-new and delete in the go menu.
	 */
	protected boolean creating = true;

	/**
	 * VIEW renders without edit mode; SWAP turns a slot tap into selecting that slot for a swap.
	 */
	protected MODE mode = MODE.EDIT;

	/**
	 * Packs the request kind, slot index and parameter index into one activity request code, and
	 * onActivityResult unpacks them again; it is shared and changed before every launch.
	 */
	private RequestCodeCalculator requestCodeCalculator = new RequestCodeCalculator();

	/**
	 * Constructor used when the view is inflated from XML; the Context must be an ActivityExt.
	 */
	public WidgetEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI((ActivityExt) context);
	}

	public WidgetEditor(Context context) {
		super(context);
		initGUI((ActivityExt) context);
	}

	/**
	 * Takes the saved widgets list, then re-selects using the parcelled settings instead of
	 * rereading the file, so unsaved edits survive; widgetId is restored through selectWidget.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState sstate = (SavedState) state;
		super.onRestoreInstanceState(sstate.getSuperState());
		this.widgets = sstate.widgets;
		selectWidget(sstate.widgetData, sstate.widgetSettings, false);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState, widgets, widgetId, widgetData, widgetSettings);
		return ss;
	}

	/**
	 * Builds the fixed part of the form: registers the request code levels, inflates the layout,
	 * wires the header icons and fills the spinners. It also sets each seek bar's range and a
	 * starting position that refreshWidget later overwrites with the settings.
	 */
	public void initGUI(final ActivityExt activity) {
		this.activity = activity;
		// Level sizes limit each field: the request kind must stay below 4, and the slot index and
		// parameter index must each stay below 100.
		requestCodeCalculator.addLevel("req", 4);
		requestCodeCalculator.addLevel("slotindex", 100);
		requestCodeCalculator.addLevel("parameter", 100);
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(R.layout.view_widget_editor, this, true);

		// The view icon opens a mode menu with the current mode marked; VIEW is offered only when
		// the widget has empty or hidden slots.
		final View viewV = findViewById(R.id.icon_view);
		viewV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				QuickAction qa = new QuickAction(activity);

				qa.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_edit)).setSelected(mode == MODE.EDIT)
						.setOnClickAction(new SetModeListener(MODE.EDIT)));
				// Reads widgetSettings at click time, so it relies on a widget being selected by
				// then.
				if (widgetSettings.contains(EmptyType.INSTANCE) || widgetSettings.contains(HideType.INSTANCE))
					qa.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_view)).setSelected(mode == MODE.VIEW)
							.setOnClickAction(new SetModeListener(MODE.VIEW)));
				qa.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_swap)).setSelected(mode == MODE.SWAP)
						.setOnClickAction(new SetModeListener(MODE.SWAP)));

				qa.show(v);
			}
		});

		final View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.showMessage(activity, R.string.help, R.string.widgeteditor_help);
			}
		});

		final View reloadV = findViewById(R.id.icon_reload);
		reloadV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets the listener reload the widget list while keeping the current widget id.
				editorListener.reloadWidgets(WidgetEditor.this, widgetId);
			}
		});

		// The go icon builds a sectioned menu (open, widget, backup, slots) each time it is
		// clicked, so the entries reflect the current slots and the creating flag.
		final View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				QuickAction qa = new QuickAction(activity);

				String openTitle = context.getString(R.string.category_open);
				qa.addItem(new CategoryItem(openTitle));
				qa.addItem(UIUtil.toItem(context, MyActions.getWidgetPerformance(context, widgetId.getType())));

				String customizeTitle = context.getString(R.string.customizeicons_title);
				View.OnClickListener customizeListener = new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						// Only the request kind matters for this result, so the slot and parameter
						// levels are zero.
						requestCodeCalculator.setValues(REQ_CUSTOMIZE_ICONS, 0, 0);
						activity.startActivityForResult(MyActions.getCustomizeIcons(context, widgetId.getType()).getIntent(),
								requestCodeCalculator.getRequestCode());
					}
				};
				qa.addItem(new TextItem(customizeTitle, customizeListener));

				String widgetCategoryTitle = context.getString(R.string.widgeteditor_category_widget);
				qa.addItem(new CategoryItem(widgetCategoryTitle));
				qa.addItem(UIUtils.toItem(new RefreshWidgetsTask(context)));
				// Add-new and delete appear only when editing saved widgets; add-new also depends
				// on the listener.
				if (!creating) {
					if (editorListener.enableAddNewWidget()) {
						String addNewTitle = context.getString(R.string.widgeteditor_add_new);
						View.OnClickListener addNewListener = new View.OnClickListener() {
							@Override
							public void onClick(View v2) {
								editorListener.addNewWidget(WidgetEditor.this);
							}
						};
						qa.addItem(new TextItem(addNewTitle, addNewListener));
					}
					String deleteTitle = context.getString(R.string.widgeteditor_delete);
					View.OnClickListener listener = new DeleteWidgetListener();
					qa.addItem(new TextItem(deleteTitle, listener));
				}

				String backupCategoryTitle = context.getString(R.string.category_backup);
				qa.addItem(new CategoryItem(backupCategoryTitle));
				String backupTitle = context.getString(R.string.widgeteditor_backup);
				View.OnClickListener backupListener = new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						backupWidget();
					}
				};
				qa.addItem(new TextItem(backupTitle, backupListener));
				String restoreTitle = context.getString(R.string.widgeteditor_restore);
				View.OnClickListener restoreListener = new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						restoreWidget();
					}
				};
				qa.addItem(new TextItem(restoreTitle, restoreListener));
				String deleteBackupTitle = context.getString(R.string.widgeteditor_delete_backup);
				View.OnClickListener deleteBackupListener = new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						deleteBackup();
					}
				};
				qa.addItem(new TextItem(deleteBackupTitle, deleteBackupListener));

				String slotsCategoryTitle = context.getString(R.string.widgeteditor_category_slots);
				qa.addItem(new CategoryItem(slotsCategoryTitle));
				// Clearing is always offered. The two fill modes need at least one empty slot, and
				// sorting needs an app launcher slot.
				qa.addItem(UIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_clear_slots, FILL_TYPE_CLEAR)));
				if (widgetSettings.contains(EmptyType.INSTANCE)) {
					qa.addItem(UIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_fill_with_defaults, FILL_TYPE_DEFAULTS)));
					qa.addItem(UIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_fill_with_toggles, FILL_TYPE_TOGGLES)));
				}
				if (widgetSettings.contains(AppLauncherType.INSTANCE))
					qa.addItem(UIUtils.toItem(new SortAppsTask()));

				qa.show(v);
			}
		});

		widgetContainer = (WidgetContainer) findViewById(R.id.widget_container);

		// The wallpaper behind the preview is cosmetic; any Throwable is reported without stopping
		// initialisation.
		try {
			ImageView iv = (ImageView) findViewById(R.id.widget_background);
			Drawable drawable = ApiHandler.getWallpaper(activity).getWallpaper();
			if (drawable != null)
				iv.setImageDrawable(drawable);
		} catch (Throwable t) {
			Utils.handleError(activity, t, false, false);
		}

		name = (EditText) findViewById(R.id.widget_name);
		// The name field is filled through a dialog. A confirmed value goes into settings.name and
		// refreshes only the controls, not the rendered preview.
		name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (widgetSettings == null)
					return;
				String current = name.getText().toString();
				EnterTextDialog.showEnterTextDialog(activity, "", current, false, new EnterTextDialog.EnterTextListener() {

					@Override
					public void textChanged(String newValue) {
						widgetSettings.name = newValue;
						refreshWidget(false, true);
					}
				});
			}
		});

		closeContainer = (CheckBox) findViewById(R.id.widget_close_container);

		defaultRefreshRate = (TextView) findViewById(R.id.default_refresh_rate);

		icon = (Spinner) findViewById(R.id.icon_type);
		// Spinner keys are enum names, so SpinnerItem.getPositionById and WidgetIcon.valueOf can
		// map between keys and values.
		List<Item> items = new LinkedList<Item>();
		for (WidgetIcon widgetIcon : WidgetIcon.values())
			items.add(new SpinnerItem(widgetIcon.name(), activity.getString(widgetIcon.getTextRes())));
		icon.setAdapter(new ItemAdapter(activity, items));

		iconValue = (Spinner) findViewById(R.id.icon_value);
		items = new LinkedList<Item>();
		for (WidgetIconValue widgetIconValue : WidgetIconValue.values())
			items.add(new SpinnerItem(widgetIconValue.name(), activity.getString(widgetIconValue.getTextRes())));
		iconValue.setAdapter(new ItemAdapter(activity, items));

		// The keys "COLOR" and "IMAGE" are pseudo keys that the background listener handles
		// itself. COLOR is listed only from API 8 (FROYO). Backgrounds without a text resource get
		// an image preview item.
		background = (Spinner) findViewById(R.id.background);
		items = new LinkedList<Item>();
		if (Utils.hasApi(Build.VERSION_CODES.FROYO))
			items.add(new SpinnerItem("COLOR", activity.getString(R.string.widgeteditor_background_custom_color)));
		items.add(new SpinnerItem("IMAGE", activity.getString(R.string.widgeteditor_background_custom_image)));
		for (WidgetBackground widgetBackground : WidgetBackground.values()) {
			if (widgetBackground.getTextRes() == null)
				items.add(new WidgetBackgroundSpinnerItem(widgetBackground.name(), activity
						.getString(R.string.widgeteditor_background_image_select), widgetBackground.getBackgroundRes()));
			else
				items.add(new SpinnerItem(widgetBackground.name(), activity.getString(widgetBackground.getTextRes())));
		}
		background.setAdapter(new ItemAdapter(activity, items));

		backgroundColor = (Button) findViewById(R.id.background_color);
		backgroundColor.setOnClickListener(this);

		backgroundImage = (Button) findViewById(R.id.background_image);
		backgroundImage.setOnClickListener(this);

		backgroundTransparency = (SeekBar) findViewById(R.id.background_transparency);
		// Starting at the maximum means fully opaque (alpha 255).
		backgroundTransparency.setMax(TRANSPARENCY_VALUES);
		backgroundTransparency.setProgress(TRANSPARENCY_VALUES);

		labelPos = (Spinner) findViewById(R.id.labels_position);
		ItemAdapter itemAdapter;
		itemAdapter = new ItemAdapter(activity, new Item[] {
				new SpinnerItem(WidgetSettings.LABELPOS_TOP, activity.getString(R.string.widgeteditor_label_position_top)),
				new SpinnerItem(WidgetSettings.LABELPOS_BOTTOM, activity.getString(R.string.widgeteditor_label_position_bottom)) });
		labelPos.setAdapter(itemAdapter);

		labelColor = (Button) findViewById(R.id.labels_color);
		labelColor.setOnClickListener(this);

		// Label size progress 0 to 8 maps to a size of 0.5 + progress / 8, so the default 4 is 1.0
		// and the maximum 8 is 1.5.
		labelSize = (SeekBar) findViewById(R.id.labels_size);
		labelSize.setMax(8);
		labelSize.setProgress(4);

		iconTransparency = (SeekBar) findViewById(R.id.icon_transparency);
		iconTransparency.setMax(TRANSPARENCY_VALUES);
		iconTransparency.setProgress(TRANSPARENCY_VALUES);

		// Icon size progress 0 to 5 maps to spacing (5 - progress) * 5, so the default 3 gives a
		// spacing of 10.
		iconSize = (SeekBar) findViewById(R.id.icons_size);
		iconSize.setMax(5);
		iconSize.setProgress(3);

		maximizeIconsWithoutLabel = (CheckBox) findViewById(R.id.icons_maximize_icons);

		hideAppLabels = (CheckBox) findViewById(R.id.labels_hide_app);
		hideContactLabels = (CheckBox) findViewById(R.id.labels_hide_contact);
		hideShortcutLabels = (CheckBox) findViewById(R.id.labels_hide_shortcut);
		hideToggleLabels = (CheckBox) findViewById(R.id.labels_hide_toggle);

		toggleVibration = (CheckBox) findViewById(R.id.clicks_vibration_toggle);

		// All five buttons go through onClick(View) in this class, which tells them apart by
		// identity.
		save = (Button) findViewById(R.id.button_save);
		save.setOnClickListener(this);
		backup = (Button) findViewById(R.id.button_backup);
		backup.setOnClickListener(this);
		restore = (Button) findViewById(R.id.button_restore);
		restore.setOnClickListener(this);
		addNew = (Button) findViewById(R.id.button_addnew);
		addNew.setOnClickListener(this);
		delete = (Button) findViewById(R.id.button_delete);
		delete.setOnClickListener(this);
	}

	/**
	 * Set-up for editing saved widgets. It sorts the caller's list in place by size and clears the
	 * selection. It then selects the widget matching widgetId, or else the first one; with an
	 * empty list nothing is selected and the form stays unbound.
	 */
	public void init(WidgetEditorListener editorListener, ArrayList<WidgetData> widgets, WidgetId widgetId) {
		this.editorListener = editorListener;
		this.creating = false;
		save.setText(R.string.button_save);
		backup.setVisibility(View.VISIBLE);
		restore.setVisibility(View.GONE);
		// preferDeleteButton decides which of delete and add-new may appear as a button; both
		// still need the listener to enable them.
		delete.setVisibility((editorListener.enableDeleteWidget() && editorListener.preferDeleteButton()) ? View.VISIBLE : View.GONE);
		addNew.setVisibility((editorListener.enableAddNewWidget() && !editorListener.preferDeleteButton()) ? View.VISIBLE : View.GONE);

		Collections.sort(widgets, new Comparator<WidgetData>() {
			@Override
			public int compare(WidgetData wd1, WidgetData wd2) {
				return wd1.settings.size.compareTo(wd2.settings.size);
			}
		});
		this.widgets = widgets;
		// Cleared first so the fallback below can tell that no match was selected.
		this.widgetId = null;
		this.widgetData = null;
		this.widgetSettings = null;
		if (widgetId != null)
			for (WidgetData widgetData : widgets) {
				// selectWidget refuses invalid settings and leaves widgetData null, so the first
				// widget is selected instead even when the id matched.
				if (widgetData.id.equals(widgetId)) {
					selectWidget(widgetData, false);
					break;
				}
			}
		if (this.widgetData == null && !widgets.isEmpty()) {
			selectWidget(widgets.get(0), false);
		}
	}

	/**
	 * Set-up for a widget being created. The single WidgetData and its constructor-made settings
	 * are used directly, because no file exists yet to load from.
	 */
	public void init(WidgetEditorListener editorListener, WidgetId widgetId, WidgetSize widgetSize, String name) {
		Utils.logI("Edit new widget: " + widgetId + ", size: " + widgetSize + ", name: " + name);
		this.editorListener = editorListener;
		this.creating = true;
		save.setText(R.string.button_create);
		backup.setVisibility(View.GONE);
		restore.setVisibility(View.VISIBLE);
		addNew.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);

		this.widgets = new ArrayList<WidgetData>(1);
		WidgetData widgetData = new WidgetData(widgetId, widgetSize);
		widgetData.settings.name = name;
		widgets.add(widgetData);
		selectWidget(widgetData, widgetData.settings, false);
	}

	/**
	 * Menu action that switches the editor mode. It re-renders only the preview, then shows the
	 * mode's toast near the top, offset by 50 dp.
	 */
	public class SetModeListener implements View.OnClickListener {

		protected MODE newMode;

		public SetModeListener(MODE newMode) {
			this.newMode = newMode;
		}

		@Override
		public void onClick(View v) {
			mode = newMode;
			refreshWidget(true, false);

			Toast toast = UIUtils.createToast(activity, newMode.toastText, true);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, UIUtils.getPixel(activity, 50));
			toast.show();
		}
	}

	/**
	 * Builds a fresh WidgetSettings from the widget's file, so edits held in the previously
	 * selected settings object are not carried over.
	 */
	protected void selectWidget(WidgetData widgetData, boolean wasSwipe) {
		WidgetSettings widgetSettings = new WidgetSettings(activity, widgetData.getWidgetFile(activity));
		selectWidget(widgetData, widgetSettings, wasSwipe);
	}

	/**
	 * With invalid settings it only shows a toast and keeps the old selection. Otherwise it
	 * updates the shared state, adjusts the header icons, and replaces the preview view.
	 */
	protected void selectWidget(WidgetData widgetData, WidgetSettings widgetSettings, boolean wasSwipe) {
		if (!widgetSettings.isValid())
			UIUtils.notifyToast(activity, R.string.widgeteditor_delete_ok, false);
		else {
			this.widgetId = widgetData.id;
			this.widgetData = widgetData;
			this.widgetSettings = widgetSettings;

			StartActivityAction configureAction = editorListener.getConfigureAction();
			View configureV = findViewById(R.id.icon_configure);
			configureV.setVisibility((configureAction != null) ? View.VISIBLE : View.GONE);
			UIUtil.startOnClick(configureV, configureAction);
			// With no configure icon shown, the help icon is pinned to the right edge to take its
			// place.
			if (configureAction == null) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) findViewById(R.id.icon_help).getLayoutParams();
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			findViewById(R.id.icon_header).setVisibility((widgetId.getType() == WidgetType.STATUSBAR) ? View.VISIBLE : View.GONE);
			findViewById(R.id.icon_panel).setVisibility((widgetId.getType() == WidgetType.STATUSBAR) ? View.VISIBLE : View.GONE);

			// The WidgetView constructor reads widgetId and widgetSettings, so the fields above
			// must be assigned before it runs.
			if (widgetView != null)
				widgetContainer.removeView(widgetView);
			widgetView = new WidgetView();
			// Stays invisible until RefreshWidgetViewTask renders it, so an empty layout is never
			// shown.
			widgetView.setVisibility(View.INVISIBLE);
			// The preview uses 80 dp per column and 120 dp per row; a 4 by 1 widget becomes 320 by
			// 120 dp, converted to pixels.
			int tileWidth = 80;
			int tileHeight = 120;
			int width = UIUtils.getPixel(activity, widgetSettings.size.getColumns() * tileWidth);
			int height = UIUtils.getPixel(activity, widgetSettings.size.getRows() * tileHeight);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			widgetView.setLayoutParams(rlp);
			widgetContainer.addView(widgetView);

			ImageView iv = (ImageView) findViewById(R.id.widget_background);
			// The wallpaper image spans the full width but matches the preview's height.
			RelativeLayout.LayoutParams rlpiv = new RelativeLayout.LayoutParams(UIUtils.MATCH_PARENT, height);
			rlpiv.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv.setLayoutParams(rlpiv);

			// A full refresh, with a progress dialog and the swipe delay when the selection came
			// from a swipe.
			refreshWidget(true, true, wasSwipe, true);
		}
	}

	/**
	 * Shorthand for the common case: no swipe delay and no progress dialog.
	 */
	protected void refreshWidget(boolean refreshWidgetView, boolean refreshWidgetSettings) {
		refreshWidget(refreshWidgetView, refreshWidgetSettings, false, false);
	}

	/**
	 * refreshWidgetSettings syncs the controls synchronously, and refreshWidgetView starts an
	 * asynchronous render. The render is in edit mode unless the mode is VIEW.
	 */
	protected void refreshWidget(boolean refreshWidgetView, boolean refreshWidgetSettings, boolean wasSwipe, boolean showProgressDialog) {
		if (widgetData == null)
			return;
		if (refreshWidgetSettings)
			refreshWidget();
		if (refreshWidgetView)
			new RefreshWidgetViewTask(activity, widgetView, mode != MODE.VIEW, widgetId, widgetSettings, wasSwipe, showProgressDialog).execute();
	}

	/**
	 * Loads slot values off the UI thread, then renders them into the given view; it is its own
	 * listener and holds no reference to the editor, so it can be static.
	 */
	public static class RefreshWidgetViewTask extends AsyncTaskExt<Void, SlotValue[]> implements AsyncTaskExt.AsyncTaskExtListener<Void, SlotValue[]> {

		protected WidgetView widgetView;
		protected boolean viewEditMode;
		protected WidgetId widgetId;
		protected WidgetSettings widgetSettings;
		protected boolean wasSwipe;

		public RefreshWidgetViewTask(Context context, WidgetView widgetView, boolean viewEditMode, WidgetId widgetId,
				WidgetSettings widgetSettings, boolean wasSwipe, boolean showProgressDialog) {
			super(context, "", null, showProgressDialog);
			setListener(RefreshWidgetViewTask.this);
			this.widgetView = widgetView;
			this.viewEditMode = viewEditMode;
			this.widgetId = widgetId;
			this.widgetSettings = widgetSettings;
			this.wasSwipe = wasSwipe;
		}

		@Override
		protected SlotValue[] executeInBackground() throws Exception {
			SlotValue[] slotValues = WidgetUtil.getSlotValues(context, null, widgetSettings, widgetId, false);
			// After a swipe the task waits an extra second before returning; the preview stays
			// invisible until the render below.
			if (wasSwipe)
				Thread.sleep(1000);
			return slotValues;
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, SlotValue[]> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, SlotValue[]> task, SlotValue[] result, Throwable throwable) {
			// On error the preview stays invisible.
			if (throwable != null) {
				Utils.handleError(context, throwable, true, true);
			} else {
				WidgetRenderer widgetRenderer = new WidgetRenderer(widgetView.widgetContext, widgetId, widgetSettings, result, widgetView);
				widgetRenderer.render(null, viewEditMode);
				widgetView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void selectorItemSelected(int position, WidgetData item, String fromId) {
		if (item != null) {
			ActivityExt.startViewAnim(getContext(), widgetContainer, fromId);
			selectWidget(item, fromId != null);
		}
	}

	/**
	 * Pushes widgetSettings into every control. Listeners are detached during the update so
	 * programmatic changes do not call back into them, and they are reattached at the end. The
	 * selector is also refreshed so it marks the current widget.
	 */
	protected void refreshWidget() {
		SelectorView<WidgetData> selectorV = (SelectorView<WidgetData>) findViewById(R.id.selector);
		selectorV.setItems(activity, this, widgets, widgets.indexOf(widgetData));
		widgetContainer.setSelectorView(selectorV);

		name.setText(widgetSettings.name);

		closeContainer.setChecked(widgetSettings.closeContainer);

		SlotData[] slots = widgetSettings.slots;

		// Finds the lowest refresh rate over all typed slots. Whenever changeMin reports a change,
		// that slot type's name is recorded, so the label ends up naming the type that last
		// changed the value.
		RefreshData defaultRefreshRate = new RefreshData();
		CharSequence defaultRefreshRateName = null;
		for (SlotData slot : slots) {
			if (slot != null) {
				SlotType<?> slotType = slot.getType();
				if (slotType != null) {
					RefreshData refreshData = slotType.getRefreshRate(activity, slot);
					if (defaultRefreshRate.changeMin(refreshData))
						defaultRefreshRateName = slotType.name.getText(activity);
				}
			}
		}
		if (defaultRefreshRate.hasRefreshRate()) {
			String timeText = RefreshRateParameter.getTimeString(activity, defaultRefreshRate.refreshRate);
			if (defaultRefreshRateName != null)
				timeText += "(" + defaultRefreshRateName + ")";
			this.defaultRefreshRate.setText(activity.getString(R.string.widgeteditor_refreshrate, timeText));
			findViewById(R.id.default_refresh_rate).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.default_refresh_rate).setVisibility(View.GONE);

		removeListeners();

		icon.setSelection(SpinnerItem.getPositionById(icon, widgetSettings.icon));
		iconValue.setSelection(SpinnerItem.getPositionById(iconValue, widgetSettings.iconValue));

		// The background string has three forms: a drawable name, a color as a decimal int string,
		// or an image URI string that may be empty. Each form shows the row that edits it.
		if (WidgetBackground.isBackgroundDrawable(widgetSettings.background)) {
			background.setSelection(SpinnerItem.getPositionById(background, widgetSettings.background));
			findViewById(R.id.background_color_row).setVisibility(View.GONE);
			findViewById(R.id.background_image_row).setVisibility(View.GONE);
		} else if (WidgetBackground.isBackgroundColor(widgetSettings.background)) {
			if (Utils.hasApi(Build.VERSION_CODES.FROYO)) {
				background.setSelection(SpinnerItem.getPositionById(background, "COLOR"));
				// The background color is stored as Integer.toString of an ARGB int; white, for
				// example, is stored as "-1".
				backgroundColor.setBackgroundColor(Integer.parseInt(widgetSettings.background));
				findViewById(R.id.background_color_row).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.background_color_row).setVisibility(View.GONE);
			}
			findViewById(R.id.background_image_row).setVisibility(View.GONE);
		} else if (WidgetBackground.isBackgroundImage(widgetSettings.background)) {
			background.setSelection(SpinnerItem.getPositionById(background, "IMAGE"));
			// An empty image URI shows the "select" prompt; otherwise the button shows the URI's
			// last path segment.
			backgroundImage.setText(Utils.isEmpty(widgetSettings.background) ? activity.getText(R.string.widgeteditor_background_image_select) : Uri
					.parse(widgetSettings.background).getLastPathSegment());
			findViewById(R.id.background_image_row).setVisibility(View.VISIBLE);
			findViewById(R.id.background_color_row).setVisibility(View.GONE);
		}
		// Below API 8, and for the transparent or old drawables, transparency is forced to opaque
		// in the settings themselves and its row is hidden.
		if (!Utils.hasApi(Build.VERSION_CODES.FROYO) || WidgetBackground.BG_DRAWABLE_TRANSPARENT.name().equals(widgetSettings.background)
				|| WidgetBackground.BG_DRAWABLE_OLD.name().equals(widgetSettings.background)) {
			widgetSettings.backgroundTransparency = 255;
			findViewById(R.id.background_transparency_row).setVisibility(View.GONE);
		} else {
			findViewById(R.id.background_transparency_row).setVisibility(View.VISIBLE);
		}
		// Converts alpha to progress: 255 gives 20, and 128 gives round(20 / 255 * 128) =
		// round(10.04) = 10.
		backgroundTransparency.setProgress(Math.round(TRANSPARENCY_VALUES / 255f * widgetSettings.backgroundTransparency));

		labelPos.setSelection(SpinnerItem.getPositionById(labelPos, widgetSettings.labelPos));
		labelColor.setBackgroundColor(widgetSettings.labelColor);
		// Inverse of the label size mapping: a size of 1.0 gives round(0.5 * 8) = 4.
		labelSize.setProgress(Math.round((widgetSettings.labelSize - 0.5f) * 8));

		if (!Utils.hasApi(Build.VERSION_CODES.FROYO)) {
			widgetSettings.iconTransparency = 255;
			findViewById(R.id.icons_transparency_row).setVisibility(View.GONE);
		} else {
			findViewById(R.id.icons_transparency_row).setVisibility(View.VISIBLE);
		}
		iconTransparency.setProgress(Math.round(TRANSPARENCY_VALUES / 255f * widgetSettings.iconTransparency));
		// Inverse of the spacing mapping with integer division: spacing 10 gives 3, and spacing 12
		// also gives 3.
		iconSize.setProgress(5 - widgetSettings.spacing / 5);

		// Each hide-label row appears only when that slot kind is present. The maximize row
		// appears only when some present kind has its labels hidden, which is why hide-label
		// changes refresh the controls.
		boolean hasAppLauncher = widgetSettings.contains(AppLauncherType.INSTANCE);
		boolean hasContact = widgetSettings.contains(ContactType.INSTANCE);
		boolean hasShortcut = widgetSettings.contains(ShortcutType.INSTANCE);
		boolean hasToggle = widgetSettings.containsToggle();
		maximizeIconsWithoutLabel.setChecked(widgetSettings.maximizeIconsWithoutLabel);
		findViewById(R.id.labels_hide_app_row).setVisibility(hasAppLauncher ? View.VISIBLE : View.GONE);
		hideAppLabels.setChecked(widgetSettings.hideAppLabels);
		findViewById(R.id.labels_hide_contact_row).setVisibility(hasContact ? View.VISIBLE : View.GONE);
		hideContactLabels.setChecked(widgetSettings.hideContactLabels);
		findViewById(R.id.labels_hide_shortcut_row).setVisibility(hasShortcut ? View.VISIBLE : View.GONE);
		hideShortcutLabels.setChecked(widgetSettings.hideShortcutLabels);
		findViewById(R.id.labels_hide_toggle_row).setVisibility(hasToggle ? View.VISIBLE : View.GONE);
		hideToggleLabels.setChecked(widgetSettings.hideToggleLabels);
		boolean maximizeAvailable = (hasAppLauncher && hideAppLabels.isChecked()) || (hasContact && hideContactLabels.isChecked())
				|| (hasShortcut && hideShortcutLabels.isChecked()) || (hasToggle && hideToggleLabels.isChecked());
		findViewById(R.id.maximize_icons_row).setVisibility(maximizeAvailable ? View.VISIBLE : View.GONE);

		// Vibration settings are shown only if the device has a vibrator and the widget has a
		// toggle slot.
		boolean vibrator = ApiHandler.getVibrator(activity).hasVibrator() && widgetSettings.containsToggle();
		findViewById(R.id.clicks_header).setVisibility(vibrator ? View.VISIBLE : View.GONE);
		findViewById(R.id.clicks_panel).setVisibility(vibrator ? View.VISIBLE : View.GONE);
		findViewById(R.id.clicks_vibration_toggle_row).setVisibility(vibrator ? View.VISIBLE : View.GONE);
		toggleVibration.setChecked(widgetSettings.toggleVibration);

		addListeners();
	}

	/**
	 * Each listener writes its control's value into widgetSettings. Most then re-render the
	 * preview; hide-label changes also refresh the controls. Close-container and vibration changes
	 * only update the settings.
	 */
	protected void addListeners() {

		closeContainer.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.closeContainer = isChecked;
			}
		});
		icon.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String key = ((SpinnerItem) ((ItemAdapter) adapterView.getAdapter()).getItem(i)).getKey();
				widgetSettings.icon = key;
				// The icon value row and its help appear only for statusbar widgets whose chosen
				// icon is not static.
				findViewById(R.id.icon_value_row).setVisibility(
						(widgetId.getType() == WidgetType.STATUSBAR && !WidgetIcon.valueOf(key).isStatic()) ? View.VISIBLE : View.GONE);
				findViewById(R.id.icon_value_help).setVisibility(
						(widgetId.getType() == WidgetType.STATUSBAR && !WidgetIcon.valueOf(key).isStatic()) ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		iconValue.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String key = ((SpinnerItem) ((ItemAdapter) adapterView.getAdapter()).getItem(i)).getKey();
				widgetSettings.iconValue = key;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		background.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long position) {
				String key = ((SpinnerItem) ((ItemAdapter) adapterView.getAdapter()).getItem(i)).getKey();
				// Choosing COLOR or IMAGE changes the background only when it is not already of
				// that kind, so an existing color or URI is kept. A new color starts as white and
				// a new image as empty.
				if (key.equals("COLOR")) {
					if (!WidgetBackground.isBackgroundColor(widgetSettings.background)) {
						widgetSettings.background = Integer.toString(Color.WHITE);
						refreshWidget(true, true);
					}
				} else if (key.equals("IMAGE")) {
					if (!WidgetBackground.isBackgroundImage(widgetSettings.background)) {
						widgetSettings.background = "";
						refreshWidget(true, true);
					}
				} else {

					// The equality check keeps the reselection done by refreshWidget from causing
					// another refresh.
					if (!key.equals(widgetSettings.background)) {
						widgetSettings.background = key;
						refreshWidget(true, true);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		backgroundTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress to alpha: 20 gives 255, and 1 gives round(12.75) = 13.
				widgetSettings.backgroundTransparency = Math.round((progress * 255f) / TRANSPARENCY_VALUES);
				refreshWidget(true, false);
			}
		});
		labelPos.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String key = ((SpinnerItem) ((ItemAdapter) adapterView.getAdapter()).getItem(i)).getKey();
				if (!widgetSettings.labelPos.equals(key)) {
					widgetSettings.labelPos = key;
					refreshWidget(true, false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		labelSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 gives 0.5, and progress 8 gives 1.5.
				widgetSettings.labelSize = (0.5f + ((float) progress) / 8);
				refreshWidget(true, false);
			}
		});

		iconTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				widgetSettings.iconTransparency = Math.round((progress * 255f) / TRANSPARENCY_VALUES);
				refreshWidget(true, false);
			}
		});
		iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 5 gives spacing 0, and progress 0 gives spacing 25.
				widgetSettings.spacing = (5 - progress) * 5;
				refreshWidget(true, false);
			}
		});
		maximizeIconsWithoutLabel.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.maximizeIconsWithoutLabel = isChecked;
				refreshWidget(true, false);
			}
		});
		hideAppLabels.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.hideAppLabels = isChecked;
				// Also refreshes the controls, because the maximize row depends on the hide-label
				// flags.
				refreshWidget(true, true);
			}
		});
		hideContactLabels.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.hideContactLabels = isChecked;
				refreshWidget(true, true);
			}
		});
		hideShortcutLabels.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.hideShortcutLabels = isChecked;
				refreshWidget(true, true);
			}
		});
		hideToggleLabels.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.hideToggleLabels = isChecked;
				refreshWidget(true, true);
			}
		});

		toggleVibration.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				widgetSettings.toggleVibration = isChecked;
			}
		});

	}

	/**
	 * Detaches every listener that addListeners attached, so refreshWidget can set the controls
	 * silently.
	 */
	protected void removeListeners() {
		closeContainer.setOnCheckedChangeListener(null);
		icon.setOnItemSelectedListener(null);
		iconValue.setOnItemSelectedListener(null);
		background.setOnItemSelectedListener(null);
		backgroundTransparency.setOnSeekBarChangeListener(null);
		labelPos.setOnItemSelectedListener(null);
		labelSize.setOnSeekBarChangeListener(null);
		iconTransparency.setOnSeekBarChangeListener(null);
		iconSize.setOnSeekBarChangeListener(null);
		maximizeIconsWithoutLabel.setOnCheckedChangeListener(null);
		hideAppLabels.setOnCheckedChangeListener(null);
		hideContactLabels.setOnCheckedChangeListener(null);
		hideShortcutLabels.setOnCheckedChangeListener(null);
		hideToggleLabels.setOnCheckedChangeListener(null);
		toggleVibration.setOnCheckedChangeListener(null);
	}

	@Override
	public void onClick(View v) {
		// The color row is visible only for color backgrounds, so the current background is parsed
		// as a decimal color to seed the picker.
		if (v == backgroundColor) {
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, false, 255, Integer.parseInt(widgetSettings.background),
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							backgroundColor.setBackgroundColor(color);
							widgetSettings.background = Integer.toString(color);
							refreshWidget(true, false);
						}
					});
			dialog.show();
		} else if (v == backgroundImage) {
			// Image selection goes through a GET_CONTENT chooser tagged REQ_PICK_IMAGE; the
			// returned URI is handled in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			requestCodeCalculator.setValues(REQ_PICK_IMAGE, 0, 0);
			activity.startActivityForResult(Intent.createChooser(intent, null), requestCodeCalculator.getRequestCode());
		} else if (v == labelColor) {
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, false, 255, widgetSettings.labelColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					labelColor.setBackgroundColor(color);
					widgetSettings.labelColor = color;
					refreshWidget(true, false);
				}
			});
			dialog.show();
		} else if (v == save) {
			if (widgetSettings != null) {
				try {
					WidgetType widgetType = widgetId.getType();
					widgetSettings.save(widgetData.getWidgetFile(activity));
					// systemBackupWidget catches its own errors, so a failed mirror does not stop
					// the save.
					systemBackupWidget(widgetData, widgetSettings);
					WidgetCache.clearWidgets(widgetType);
					WidgetCache.clearData(widgetId);
					if (widgetType.getRunningType() == WidgetRunningType.RUNNING_IN_SERVICE) {
						WidgetUtil.refreshWidgetService(activity);
						WidgetUtil.startWidgetUpdateService(activity, widgetId, WidgetUpdateService.UPDATE_LEVEL_HIGH);
					}
					if (creating) {
						UIUtils.notifyToast(activity, R.string.widgeteditor_widget_created, false);
						editorListener.widgetCreated(this, widgetId);
					} else {
						UIUtils.notifyToast(activity, R.string.widgeteditor_widget_saved, false);
					}
				} catch (Throwable t) {
					Utils.handleError(activity, t, true, true);
				}
			}
		} else if (v == backup) {
			backupWidget();
		} else if (v == restore) {
			restoreWidget();
		} else if (v == addNew) {
			editorListener.addNewWidget(this);
		} else if (v == delete) {
			new DeleteWidgetListener().onClick(v);
		}
	}

	/**
	 * Writes the settings to KEEP/widget-backup on external storage under "<size>_<name>". It
	 * needs a non-empty name and writable storage.
	 */
	protected void backupWidget() {
		if (widgetSettings != null) {
			String name = widgetSettings.name;
			if (Utils.isEmpty(name)) {
				UIUtils.notifyDialog(activity, R.string.information, R.string.widgeteditor_backup_error_name_empty, null, null);
				return;
			}
			if (!IOUtils.canSaveExternalFile()) {
				UIUtils.notifyToast(activity, R.string.msg_no_external_storage, true);
				return;
			}

			// The trimmed name keeps Java identifier characters, turns spaces into '_', turns '*'
			// into 'x' and drops the rest, so "My Widget*" becomes "My_Widgetx". A name such as
			// "#!" leaves only "<size>_".
			StringBuilder nameSB = new StringBuilder();
			name = name.trim();
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (Character.isJavaIdentifierPart(c))
					nameSB.append(c);
				else if (Character.isSpaceChar(c))
					nameSB.append('_');
				else if (c == '*')
					nameSB.append('x');
			}
			name = nameSB.toString();

			try {
				File directory = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "widget-backup", true);
				File file = new File(directory, widgetSettings.size.toString() + "_" + name);
				widgetSettings.save(file);
				UIUtils.notifyToast(activity, R.string.widgeteditor_backup_ok, false);
			} catch (FileNotFoundException e) {
				Utils.log(e);
				UIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_backup_error, null, null);
			} catch (Exception e) {
				Utils.handleError(activity, e, true, false);
				UIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_backup_error, null, null);
			}
		}
	}

	/**
	 * Lists every file in the backup folder and loads the chosen one into the current settings.
	 * Backups of any size are listed. The result is refreshed on screen but not saved until Save.
	 */
	protected void restoreWidget() {
		if (!IOUtils.canReadExternalFile()) {
			UIUtils.notifyToast(activity, R.string.msg_no_external_storage, true);
			return;
		}
		final File directory = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "widget-backup", true);
		// listFiles can return null, which is treated like an empty folder.
		final File[] files = directory.listFiles();
		CharSequence[] items = new CharSequence[files == null ? 0 : files.length];
		if (files != null) {
			for (int i = 0; i < items.length; i++)
				items[i] = files[i].getName();
		}
		if (items.length == 0) {
			UIUtils.notifyToast(activity, R.string.widgeteditor_restore_empty, true);
			return;
		}

		SelectItemDialog.SelectItemListener<CharSequence> selectItemListener = new SelectItemDialog.SelectItemListener<CharSequence>() {
			@Override
			public void itemSelected(int position, CharSequence value) {
				try {
					File file = files[position];
					// Loads into the selected settings object, so a widget must be selected.
					widgetSettings.load(activity, file);
					refreshWidget(true, true);
				} catch (Throwable t) {
					Utils.log(t);
					UIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_restore_error, null, null);
				}
			}
		};
		SelectItemDialog.showDialog(activity, R.string.button_restore, items, selectItemListener);
	}

	/**
	 * Lists the same backup folder and asks for confirmation before deleting the chosen file; a
	 * false result from delete shows the failure toast.
	 */
	protected void deleteBackup() {
		if (!IOUtils.canSaveExternalFile()) {
			UIUtils.notifyToast(activity, R.string.msg_no_external_storage, true);
			return;
		}
		final File directory = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "widget-backup", true);
		final File[] files = directory.listFiles();
		CharSequence[] items = new CharSequence[files == null ? 0 : files.length];
		if (files != null) {
			for (int i = 0; i < items.length; i++)
				items[i] = files[i].getName();
		}
		if (items.length == 0) {
			UIUtils.notifyToast(activity, R.string.widgeteditor_restore_empty, true);
			return;
		}

		SelectItemDialog.SelectItemListener<CharSequence> selectItemListener = new SelectItemDialog.SelectItemListener<CharSequence>() {
			@Override
			public void itemSelected(final int position, CharSequence value) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int i) {
						try {
							File file = files[position];
							if (!file.delete())
								UIUtils.notifyToast(activity, R.string.msg_unsuccessful_operation, true);
							else
								UIUtils.notifyToast(activity, R.string.widgeteditor_delete_backup_ok, false);
						} catch (Throwable t) {
							Utils.handleError(activity, t, true, false);
							UIUtils.notifyToast(activity, R.string.msg_unsuccessful_operation, true);
						}
					}
				};
				UIUtils.confirmDialog(getContext(), null, R.string.msg_are_you_sure, onClickListener);
			}
		};
		SelectItemDialog.showDialog(activity, R.string.button_delete, items, selectItemListener);
	}

	/**
	 * Keeps a second copy under the app's own package folder in system-backup, in the type's
	 * folder and named by type and id. It silently skips the copy when storage is not writable.
	 */
	protected void systemBackupWidget(WidgetData widgetData, WidgetSettings widgetSettings) {
		try {
			if (IOUtils.canSaveExternalFile()) {
				File systemBackupDir = IOUtils.getExternalDirectory(activity.getPackageName(), null, "system-backup", true);
				File dir = new File(systemBackupDir, widgetData.id.getType().getFolderName());
				if (dir.exists() || dir.mkdirs()) {
					File file = new File(dir, widgetData.id.getType().getFileName(widgetData.id.getId()));
					widgetSettings.save(file);
				}
			}
		} catch (FileNotFoundException e) {
			Utils.log(e);
		} catch (Throwable t) {
			Utils.handleError(getContext(), t, true, false);
		}
	}

	/**
	 * Handles only RESULT_OK. The host activity must forward its results here, because the request
	 * code is decoded into kind, slot index and parameter index.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			requestCodeCalculator.setRequestCode(reqCode);
			int req = requestCodeCalculator.getValue("req");
			if (req == REQ_SLOTTYPE) {
				int slotIndex = requestCodeCalculator.getValue("slotindex");
				// A slot picked in SlotTypeActivity replaces the indexed slot; an out-of-range
				// index is reported instead of thrown.
				SlotData slotData = data.getParcelableExtra(SlotTypeActivity.EXTRA_RESULT);
				if (slotData != null && widgetView != null) {
					if (slotIndex < widgetSettings.slots.length) {
						widgetSettings.slots[slotIndex] = slotData;
						refreshWidget(true, true);
					} else
						Utils.handleError(activity, new Exception("Illegal slot index: " + slotIndex + ", length: " + widgetSettings.slots.length
								+ ", size: " + widgetSettings.size), true, false);
				}
			} else if (req == REQ_PARAMETER) {
				// Uses the slot and parameter indexes packed when the long-click menu was built.
				int slotIndex = requestCodeCalculator.getValue("slotindex");
				int parameterIndex = requestCodeCalculator.getValue("parameter");
				SlotData slotData = widgetSettings.slots[slotIndex];
				SlotType<?> slotType = slotData.getType();
				Parameters parameters = slotType.getParameters(activity, slotData);
				Parameter<?> parameter = parameters.getParameter(parameterIndex);
				Intent nextIntent = null;
				// With no result data nothing is read from an intent, and the parameter is stored
				// as it stands.
				if (data != null)
					nextIntent = parameter.setValueFromIntent(activity, data);
				// A parameter may ask for another activity; it is launched with the same request
				// code so its result returns to this same parameter. The value is stored only when
				// the chain ends.
				if (nextIntent != null) {
					activity.startActivityForResult(nextIntent, reqCode);
				} else {
					slotData.getParameterValues().setParameter(parameter);
					refreshWidget(true, true);
				}
			} else if (req == REQ_CUSTOMIZE_ICONS) {
				// Custom icons affect only rendering, so only the preview is refreshed.
				refreshWidget(true, false);
			} else if (req == REQ_PICK_IMAGE) {
				// The URI is stored as a string, and its last path segment is shown on the button.
				Uri uri = data.getData();
				backgroundImage.setText(uri.getLastPathSegment());
				widgetSettings.background = uri.toString();
				refreshWidget(true, false);
			}
		}
	}

	/**
	 * Preview view that the renderer fills. It holds the pending swap selection, a slot, a row or
	 * a column, and wires each rendered slot for taps and long presses.
	 */
	public class WidgetView extends RelativeLayout implements WidgetRenderer.WidgetRendererListener {

		/**
		 * Each setter in this class sets one of these three and nulls the other two, so at most
		 * one is pending at a time.
		 */
		protected Integer selectedSlotIndex = null;
		protected Integer selectedRow = null;
		protected Integer selectedColumn = null;

		/**
		 * Built from the editor's widgetId and widgetSettings at construction, so those must
		 * already be set.
		 */
		protected WidgetContextViewImpl widgetContext;

		public WidgetView() {
			super(activity);
			widgetContext = new WidgetContextViewImpl(activity, this, widgetId.getType(), widgetSettings.size);
		}

		@Override
		public void slotRendered(final Integer slotId, final int slotIndex, final int row, final int column) {
			if (slotId == null)
				return;
			if (Utils.equals(selectedSlotIndex, slotIndex) || Utils.equals(selectedRow, row) || Utils.equals(selectedColumn, column)) {
				widgetContext.setBackgroundColor(slotId, Color.rgb(255, 0, 0));
			} else {
				widgetContext.setBackgroundColor(slotId, 0);
			}
			final View slot = findViewById(slotId);
			slot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WidgetSize size = widgetSettings.size;
					// With a selection pending, tapping inside it cancels it; tapping elsewhere
					// swaps. A row swap goes column by column: swapping row 2 with row 1 on four
					// columns exchanges getIndex(c, 2) and getIndex(c, 1) for c = 1 to 4.
					if (selectedSlotIndex != null || selectedRow != null || selectedColumn != null) {
						if (Utils.equals(selectedSlotIndex, slotIndex) || Utils.equals(selectedRow, row) || Utils.equals(selectedColumn, column)) {
							selectedSlotIndex = null;
							selectedRow = null;
							selectedColumn = null;
							refreshWidget(true, false);
						} else {
							if (selectedSlotIndex != null) {
								widgetSettings.swap(selectedSlotIndex, slotIndex);
								selectedSlotIndex = null;
								refreshWidget(true, false);
							} else if (selectedRow != null) {
								for (int c = 1; c <= size.getSlotColumns(); c++) {
									int index1 = size.getIndex(c, selectedRow);
									int index2 = size.getIndex(c, row);
									widgetSettings.swap(index1, index2);
								}
								selectedRow = null;
								refreshWidget(true, false);
							} else if (selectedColumn != null) {
								for (int r = 1; r <= size.getSlotRows(); r++) {
									int index1 = size.getIndex(selectedColumn, r);
									int index2 = size.getIndex(column, r);
									widgetSettings.swap(index1, index2);
								}
								selectedColumn = null;
								refreshWidget(true, false);
							}
						}
					} else if (mode == MODE.SWAP) {
						selectedColumn = null;
						selectedRow = null;
						selectedSlotIndex = slotIndex;
						refreshWidget(true, false);
					} else {
						// The parameter level is zero because slot-type results do not use it.
						requestCodeCalculator.setValues(REQ_SLOTTYPE, slotIndex, 0);
						Intent intent = new Intent(v.getContext(), SlotTypeActivity.class);
						intent.putExtra(SlotTypeActivity.EXTRA_WIDGET_TYPE, widgetId.getType().name());
						activity.startActivityForResult(intent, requestCodeCalculator.getRequestCode());
					}
				}
			});
			// Builds the slot's context menu. It returns false, showing no menu, when the slot has
			// no type.
			slot.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final WidgetSize size = widgetSettings.size;
					final SlotData slotData = widgetSettings.slots[slotIndex];
					QuickAction qa = new QuickAction(activity);

					if (mode == MODE.SWAP)
						qa.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_change_slot), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestCodeCalculator.setValues(REQ_SLOTTYPE, slotIndex, 0);
								Intent intent = new Intent(v.getContext(), SlotTypeActivity.class);
								intent.putExtra(SlotTypeActivity.EXTRA_WIDGET_TYPE, widgetId.getType().name());
								activity.startActivityForResult(intent, requestCodeCalculator.getRequestCode());
							}
						}));
					SlotType<?> slotType = slotData.getType();
					if (slotType != null) {
						final Parameters parameters = slotType.getParameters(v.getContext(), slotData);
						if (parameters.hasChangable())
							qa.addItem(new CategoryItem(v.getContext().getString(R.string.widgeteditor_category_parameters)));
						for (int index = 0; index < parameters.getSize(); index++) {
							// The calculator is shared and changes on every pass, so each item
							// keeps its own packed code; slot 3 and parameter 2 give a code unique
							// to that pair.
							requestCodeCalculator.setValues(REQ_PARAMETER, slotIndex, index);
							final int requestCode = requestCodeCalculator.getRequestCode();
							final Parameter<?> parameter = parameters.getParameter(index);

							// Mandatory, unchangeable parameters are not listed. Donator-only ones
							// are shown disabled, with the DonatorsOnly handler, for non-donators.
							if (!parameter.isMandatoryNotChangeable()) {
								String label = activity.getString(R.string.widgeteditor_set_parameter, parameter.getText(v.getContext()));
								boolean na = parameter.isDonatorsOnly() && !activity.isDonator();
								qa.addItem(new TextItem(label, na ? new DonatorsOnly() : new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = parameter.getActivityIntent(v.getContext(), parameters);
										activity.startActivityForResult(intent, requestCode);
									}
								}).setNotAvailable(na));
								// A clear entry appears only for clearable, optional parameters
								// that currently hold a value.
								if (parameter.isClearable() && parameter.isOptional()
										&& slotData.getParameterValues().getParameter(parameter.getKey()) != null) {
									label = activity.getString(R.string.widgeteditor_clear_parameter, parameter.getText(v.getContext()));
									qa.addItem(new TextItem(label, na ? new DonatorsOnly() : new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											slotData.getParameterValues().removeParameter(parameter.getKey());
											refreshWidget(true, true);
										}
									}).setNotAvailable(na));
								}
							}
						}

						qa.addItem(new CategoryItem(v.getContext().getString(R.string.widgeteditor_category_slots)));
						// A slot can be hidden only if it is not hidden already and it is not the
						// widget's only slot.
						if (!slotData.isHidden() && size.getSlotsCount() > 1)
							qa.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_slot), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									widgetSettings.slots[slotIndex] = new SlotData(HideType.INSTANCE);
									refreshWidget(true, true);
								}
							}));
						// Hiding whole rows or columns needs at least two rows and two columns,
						// and is skipped for a row or column that is already hidden.
						if (size.getRows() > 1 && size.getColumns() > 1) {
							if (!WidgetUtil.isRowHidden(size, widgetSettings.slots, row))
								qa.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_row), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										for (int c = 1; c <= size.getSlotColumns(); c++)
											widgetSettings.slots[size.getIndex(c, row)] = new SlotData(HideType.INSTANCE);
										refreshWidget(true, true);
									}
								}));
							if (!WidgetUtil.isColumnHidden(size, widgetSettings.slots, column))
								qa.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_column),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												for (int r = 1; r <= size.getSlotRows(); r++)
													widgetSettings.slots[size.getIndex(column, r)] = new SlotData(HideType.INSTANCE);
												refreshWidget(true, true);
											}
										}));
						}
						if (size.getColumns() > 1 || size.getRows() > 1)
							qa.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_slot), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									selectedColumn = null;
									selectedRow = null;
									selectedSlotIndex = slotIndex;
									// Re-renders so the new selection appears highlighted.
									refreshWidget(true, true);
									UIUtils.notifyToast(v.getContext(), R.string.widgeteditor_select_slot, false);
								}
							}));
						if (size.getRows() > 1 && size.getColumns() > 1) {
							if (size.getRows() > 1)
								qa.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_row), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										selectedColumn = null;
										selectedRow = row;
										selectedSlotIndex = null;
										refreshWidget(true, true);
										UIUtils.notifyToast(v.getContext(), R.string.widgeteditor_select_row, false);
									}
								}));
							if (size.getColumns() > 1)
								qa.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_column),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												selectedColumn = column;
												selectedRow = null;
												selectedSlotIndex = null;
												refreshWidget(true, true);
												UIUtils.notifyToast(v.getContext(), R.string.widgeteditor_select_column, false);
											}
										}));
						}

						qa.show(v, true);
						return true;
					}
					return false;
				}

			});

		}
	}

	/**
	 * Refreshes the widget service and forces a total update of all widgets, showing a progress
	 * dialog; nothing happens afterwards.
	 */
	public static class RefreshWidgetsTask extends AsyncTaskExt<Void, Void> {

		public RefreshWidgetsTask(Context context) {
			super(context, context.getString(R.string.widgeteditor_refresh_widgets), null, true);
		}

		@Override
		protected Void executeInBackground() throws Exception {
			Utils.logI("Refresh widgets from editor");
			WidgetUtil.refreshWidgetService(context);
			WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
			return null;
		}

	}

	/**
	 * Shared by the go menu and the delete button. After confirmation it deletes the widget, shows
	 * a toast and notifies the listener.
	 */
	public class DeleteWidgetListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UIUtils.confirmDialog(activity, activity.getText(R.string.msg_are_you_sure), activity.getText(R.string.widgeteditor_delete_warning),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							WidgetUtil.deleteWidget(activity, widgetData);
							UIUtils.notifyToast(activity, R.string.widgeteditor_delete_ok, false);
							editorListener.widgetDeleted(WidgetEditor.this, widgetId);
						}
					});
		}
	}

	/**
	 * Fills the slots in the background, then refreshes both preview and controls on completion,
	 * even after an error.
	 */
	public class FillWidgetTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

		protected int fillType;

		public FillWidgetTask(int textId, int fillType) {
			super(activity, activity.getString(textId), null, true);
			this.fillType = fillType;
			setListener(FillWidgetTask.this);
		}

		@Override
		protected Void executeInBackground() throws Exception {
			// One iterator serves all positions, so each slot type is used at most once; when the
			// types run out, the remaining empty slots stay empty.
			Iterator<SlotType<?>> types = SlotTypes.getTypes().iterator();
			for (SlotPosition position : widgetSettings.size) {
				if (fillType == FILL_TYPE_CLEAR) {
					widgetSettings.slots[position.getIndex()] = new SlotData(EmptyType.INSTANCE);
				} else {
					SlotData slotValue = widgetSettings.slots[position.getIndex()];
					if (slotValue == null || slotValue.isType(EmptyType.INSTANCE)) {
						while (types.hasNext()) {
							SlotType<?> type = types.next();
							// Types rejected by this filter are still consumed from the iterator
							// and never retried.
							if (type.canBeUsedInDefault(context) && (fillType != FILL_TYPE_TOGGLES || type instanceof AbstractToggleType)) {
								widgetSettings.slots[position.getIndex()] = new SlotData(type);
								break;
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable throwable) {
			refreshWidget(true, true);
		}

	}

	/**
	 * Reorders only the app launcher slots, leaving all other slots in place, then refreshes the
	 * preview and controls.
	 */
	public class SortAppsTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

		public SortAppsTask() {
			super(activity, activity.getString(R.string.widgeteditor_sort_apps_by_label), null, true);
			setListener(SortAppsTask.this);
		}

		@Override
		protected Void executeInBackground() throws Exception {
			List<Integer> positions = new LinkedList<Integer>();
			List<SpinnerItem> items = new LinkedList<SpinnerItem>();
			Map<Integer, SlotData> dataForPositions = new HashMap<Integer, SlotData>();
			for (SlotPosition position : widgetSettings.size) {
				int index = position.getIndex();
				SlotData slotValue = widgetSettings.slots[index];
				if (slotValue != null && slotValue.isType(AppLauncherType.INSTANCE)) {
					positions.add(Integer.valueOf(index));
					items.add(new SpinnerItem(index, AppLauncherType.getLabel(context, slotValue)));
					dataForPositions.put(Integer.valueOf(index), slotValue);
				}
			}
			// Items are sorted in SpinnerItem's natural order. Suppose launcher slots at 0, 2 and
			// 5 sort to the items keyed 2, 5, 0; then index 0 gets slot 2's data, index 2 gets
			// slot 5's, and index 5 gets slot 0's.
			Collections.sort(items);
			for (int i = 0; i < positions.size(); i++) {
				int index = positions.get(i);
				SpinnerItem item = items.get(i);
				widgetSettings.slots[index] = dataForPositions.get(item.getKeyInt());
			}
			return null;
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable throwable) {
			refreshWidget(true, true);
		}

	}

	/**
	 * Parcelled editor state; writeToParcel and the Parcel constructor must use the same field
	 * order.
	 */
	public static class SavedState extends BaseSavedState {
		protected ArrayList<WidgetData> widgets;
		protected WidgetId widgetId;
		protected WidgetData widgetData;
		protected WidgetSettings widgetSettings;

		public SavedState(Parcelable superState, ArrayList<WidgetData> widgets, WidgetId widgetId, WidgetData widgetData,
				WidgetSettings widgetSettings) {
			super(superState);
			this.widgets = widgets;
			this.widgetId = widgetId;
			this.widgetData = widgetData;
			this.widgetSettings = widgetSettings;
		}

		protected SavedState(Parcel in) {
			super(in);
			// The read order mirrors writeToParcel: the list, then the id, the data and the
			// settings.
			this.widgets = in.createTypedArrayList(WidgetData.CREATOR);
			this.widgetId = in.readParcelable(WidgetId.class.getClassLoader());
			this.widgetData = in.readParcelable(WidgetData.class.getClassLoader());
			this.widgetSettings = in.readParcelable(WidgetSettings.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeTypedList(widgets);
			dest.writeParcelable(widgetId, flags);
			dest.writeParcelable(widgetData, flags);
			dest.writeParcelable(widgetSettings, flags);
		}

		/**
		 * The Parcelable mechanism uses CREATOR to rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
