/*
 * Runs the dmesg command on a background task, parses each output line into a kernel level, an
 * absolute time and the message text, and shows the lines in a filterable, searchable list. State
 * holds the loading DmesgTask and the search string, and it survives activity recreation:
 * onRetainCustomNonConfigurationInstance detaches the task's listener, and onCreate either
 * reattaches it or starts a fresh load. When loading ends, onTaskPostExecute builds a DmesgAdapter
 * with a DmesgFilter, reapplies the list's current text filter and installs the adapter. Toolbar
 * menus set search highlighting and level filters, save or share the text through SendTask,
 * reload, or switch to the logcat screen.
 */
package com.norbetra.android.elixir.developer;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows dmesg
 */
public class LogDmesgActivity extends ListActivityExt implements
	AsyncTaskExt.AsyncTaskExtListener<Void, List<LogDmesgActivity.DmesgData>>,
	SelectorView.SelectorViewListener<SpinnerItem>
{

	/**
	 * Read by ViewHolder.fill on every row bind for highlighting, and handed across activity
	 * recreation so a running load is not restarted.
	 */
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_dmesg);

		content = (ListView) findViewById(R.id.content);
		content.setFastScrollEnabled(true);
		content.setTextFilterEnabled(true);

		setMainIconActions();

		View listV = findViewById(R.id.icon_list);
		listV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				QuickAction qa = new QuickAction(LogDmesgActivity.this);

				qa.addItem(new CategoryItem(getString(R.string.category_search)));
				qa.addItem(new TextItem(getString(R.string.do_search), new View.OnClickListener() {

					public void onClick(View v)
					{
						EnterTextDialog.EnterTextListener listener = new EnterTextDialog.EnterTextListener() {

							public void textChanged(String text)
							{
								// Stored lowercase because fill compares it against the lowercased
								// row text, and notifyDataSetChanged rebinds the visible rows so
								// the highlight updates without reloading.
								state.search = text.toLowerCase();
								((DmesgAdapter) content.getAdapter()).notifyDataSetChanged();
							}
						};

						EnterTextDialog.showEnterTextDialog(LogDmesgActivity.this, getText(R.string.do_search), "",
							true, listener);
					}
				}));

				qa.addItem(new CategoryItem(getString(R.string.category_filter)));

				qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));

				// The current text filter decides whether the clear entry is offered and which
				// level entry is marked selected.
				String filter = Utils.toString(content.getTextFilter());
				if (Utils.notEmpty(filter))
					qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));
				qa.addItem(new TextItem(getString(R.string.log_show_errors), new SetFilterListener(
					DmesgFilter.FILTER_ERROR)).setSelected(DmesgFilter.FILTER_ERROR.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.log_show_warnings), new SetFilterListener(
					DmesgFilter.FILTER_WARNING)).setSelected(DmesgFilter.FILTER_WARNING.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.log_show_info), new SetFilterListener(
					DmesgFilter.FILTER_INFO)).setSelected(DmesgFilter.FILTER_INFO.equals(filter)));

				qa.show(v);
			}
		});

		View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				QuickAction qa = new QuickAction(LogDmesgActivity.this);
				// Both entries use the same SendTask to join the lines into one string and differ
				// only in the listener that consumes it: one writes a file, the other opens a
				// share chooser.
				qa.addItem(UIUtils.toItem(new SendTask(LogDmesgActivity.this, getString(R.string.do_save_data), new SaveTaskListener(),
					(DmesgAdapter) content.getAdapter())));
				qa.addItem(UIUtils.toItem(new SendTask(LogDmesgActivity.this, getString(R.string.do_send_data), new SendTaskListener(),
					(DmesgAdapter) content.getAdapter())));
				qa.show(v);
			}
		});

		View reloadV = findViewById(R.id.icon_reload);
		reloadV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// Detaching first keeps the old task, if it is still running, from delivering its
				// result to this activity after the new load starts.
				state.detach();
				state = new State(LogDmesgActivity.this);
				state.task.execute();
			}
		});

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				UIUtil.showMessage(LogDmesgActivity.this, R.string.help, R.string.log_dmesg_help);

			}
		});
		
		View configureV = findViewById(R.id.icon_configure);
		UIUtil.startOnClick(configureV, MyActions.getSettingsGlobal(this));
		
		SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
	    selectorV.setItems(this, this, 1, new SpinnerItem[] { new SpinnerItem("logLogcat", getString(R.string.log_logcat)),
	    	new SpinnerItem("logDmesg", getString(R.string.log_dmesg)) });
	    selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

		// A retained State means this activity was recreated while a load existed, so reattaching
		// routes that result here instead of running dmesg a second time; null or any other object
		// starts a fresh load.
		Object retained = getLastCustomNonConfigurationInstance();
		if ((retained == null) || !(retained instanceof State))
		{
			state = new State(this);
			state.task.execute();
		}
		else
		{
			state = (State) retained;
			state.attach(this);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Detaching before the state is handed over stops the task from calling back into the
		// instance being destroyed until the new instance reattaches in onCreate.
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, List<DmesgData>> task)
	{
	}

	public void onTaskPostExecute(AsyncTaskExt<Void, List<DmesgData>> task, List<DmesgData> result,
		Throwable exception)
	{
		// A null result without an exception means the dmesg output could not be read, because
		// DmesgTask returns null on IOException.
		if (exception != null)
		{
			Utils.handleError(this, exception, true, true);
		}
		else if (result != null)
		{
			ListView content = (ListView) findViewById(R.id.content);
			DmesgAdapter adapter = new DmesgAdapter(result);
			DmesgFilter filter = new DmesgFilter(adapter);
			adapter.setFilter(filter);
			// Reapplying the ListView's text filter keeps a filter chosen before a reload in
			// effect on the new adapter.
			adapter.doFilter(content.getTextFilter());
			content.setAdapter(adapter);
		}
		else
		{
			UIUtils.notifyDialog(this, R.string.information, R.string.log_dmesg_notavailable, null, null);
		}
	}

	/**
	 * Every selection starts the logcat action, whatever the index; the gesture is passed on for
	 * the transition animation.
	 */
	public void selectorItemSelected(int index, SpinnerItem item, String gesture)
	{
	    startActionAnim(MyActions.getLogLogcat(this), gesture);
	}

	public static class DmesgData
	{
		/**
		 * This matches "<6>[12.345678] text". The level is a single digit, and the time may be
		 * padded with spaces right after '['.
		 */
		private static final Pattern	DMESG_PATTERN			= Pattern.compile("<(\\d)>\\[\\s*(\\d+\\.\\d+)\\] (.*)");

		/**
		 * Fallback for lines with a level but no bracketed time, so "<4>foo" gives level 4 and
		 * text "foo".
		 */
		private static final Pattern	DMESG_PATTERN_NOTIME	= Pattern.compile("<(\\d)>(.*)");

		/**
		 * Absolute wall-clock time, or -1 when the line had no timestamp, which hides the time
		 * column.
		 */
		private long					time; // ms

		/**
		 * The single digit from the "<n>" prefix, so 0 to 9, or -1 when no prefix matched.
		 */
		private int						level;

		private String					text;

		/**
		 * The raw line is kept for the click toast and for the text built by SendTask.
		 */
		private String					line;

		/**
		 * For example, bootTime 1000000 and "<6>[  12.345678] usb" give 12345 ms after truncation,
		 * time 1012345, level 6 and text "usb". A line matching neither pattern keeps time and
		 * level at -1 and becomes the text unchanged.
		 */
		public DmesgData(long bootTime, String line)
		{
			this.time = -1;
			this.level = -1;
			this.text = "";
			this.line = line;
			Matcher matcher = DMESG_PATTERN.matcher(line);
			if (matcher.matches())
			{
				double seconds = Double.parseDouble(matcher.group(2));
				long millis = (long) (seconds * 1000);
				time = bootTime + millis;
				level = Integer.parseInt(matcher.group(1));
				text = matcher.group(3);
			}
			else
			{
				matcher = DMESG_PATTERN_NOTIME.matcher(line);
				if (matcher.matches())
				{
					level = Integer.parseInt(matcher.group(1));
					text = matcher.group(2);
				}
				else
				{
					text = line;
				}
			}
		}

	}

	public static class DmesgFilter extends ArrayAdapterExt.FilterExt<DmesgData>
	{

		/**
		 * These bracketed markers are compared for exact equality in isEnabled; any other filter
		 * text is treated as a free-text search.
		 */
		public static String	FILTER_ERROR	= "[error]";

		public static String	FILTER_WARNING	= "[warning]";

		public static String	FILTER_INFO		= "[info]";

		public DmesgFilter(ArrayAdapterExt<DmesgData> adapter)
		{
			super(adapter);
		}

		/**
		 * The level filters are cumulative: error keeps levels 0 to 3, warning 0 to 4 and info 0
		 * to 6, and a line with level -1 passes all three. Free text matches the parsed text
		 * without regard to case, and empty text keeps every row.
		 */
		@Override
		protected boolean isEnabled(String text, DmesgData item)
		{
			if (text.equals(FILTER_ERROR))
			{
				if (item.level <= 3)
					return true;
				else
					return false;
			}
			else if (text.equals(FILTER_WARNING))
			{
				if (item.level <= 4)
					return true;
				else
					return false;
			}
			else if (text.equals(FILTER_INFO))
			{
				if (item.level <= 6)
					return true;
				else
					return false;
			}
			else if (Utils.notEmpty(text))
			{
				return item.text.toLowerCase().contains(text.toLowerCase());
			}
			else
			{
				return true;
			}

		}

	}

	public static class DmesgTask extends AsyncTaskExt<Void, List<DmesgData>>
	{

		public DmesgTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<DmesgData>> listener)
		{
			super(context, "", listener, true);
		}

		@Override
		protected List<DmesgData> executeInBackground() throws Exception
		{
			try
			{
				List<DmesgData> all = new LinkedList<DmesgData>();

				Process process = Runtime.getRuntime().exec("dmesg");
				InputStream is = process.getInputStream();

				// Boot time is estimated as the current wall clock minus SystemClock.uptimeMillis,
				// and each line's seconds-since-boot are added to it.
				long time = System.currentTimeMillis();
				long upTime = SystemClock.uptimeMillis();
				long bootTime = time - upTime;
				List<String> allLines;
				try
				{
					// The whole output is read before the process is destroyed, and the finally
					// block releases the process even if reading throws.
					allLines = IOUtils.readStreamToLines(is);
				}
				finally
				{
					process.destroy();
				}
				// Inserting each line at index 0 reverses the output, so the last line dmesg
				// printed comes first; a LinkedList makes each head insertion constant time.
				for (String line : allLines)
					all.add(0, new DmesgData(bootTime, line));
				return all;
			}
			catch (IOException e)
			{
				// Only IOException becomes null, which onTaskPostExecute reports as not available;
				// other exceptions leave this method.
				Utils.log(e);
				return null;
			}
		}
	}

	public class DmesgAdapter extends ArrayAdapterExt<DmesgData>
	{
		public DmesgAdapter(List<DmesgData> items)
		{
			super(LogDmesgActivity.this, R.layout.item_log_dmesg, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// Rows are recycled, so the ViewHolder kept in the tag avoids repeating the
			// findViewById lookups on every bind.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_log_dmesg, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			DmesgData item = getItem(position);
			holder.fill(position, item);
			return convertView;
		}
	}

	public class ViewHolder
	{
		View		view;

		TextView	time;

		TextView	level;

		TextView	text;

		public ViewHolder(View view)
		{
			this.view = view;
			this.time = (TextView) view.findViewById(R.id.time);
			this.level = (TextView) view.findViewById(R.id.level);
			this.text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(int position, final DmesgData item)
		{
			if (item.time != -1)
			{
				time.setText(StringUtil.formatTime(LogDmesgActivity.this, item.time));
				time.setVisibility(View.VISIBLE);
			}
			else
			{
				time.setVisibility(View.GONE);
			}

			// The digit is shown first and is replaced by a named, colored label only for levels 0
			// to 7, so levels 8 and 9 show the bare digit.
			level.setText(Integer.toString(item.level));
			level.setVisibility(item.level != -1 ? View.VISIBLE : View.GONE);

			if (item.level != -1)
			{
				int color = Color.GRAY;
				int textResource = 0;
				switch (item.level)
				{
					case 0:
						color = Color.RED;
						textResource = R.string.log_level_emergency;
						break;

					case 1:
						color = Color.RED;
						textResource = R.string.log_level_alert;
						break;

					case 2:
						color = Color.RED;
						textResource = R.string.log_level_critical;
						break;

					case 3:
						color = Color.RED;
						textResource = R.string.log_level_error;
						break;

					case 4:
						color = Constants.TEXTCOLOR_RED;
						textResource = R.string.log_level_warning;
						break;

					case 5:
						color = Constants.TEXTCOLOR_GREEN;
						textResource = R.string.log_level_notice;
						break;

					case 6:
						color = Constants.TEXTCOLOR_GREEN;
						textResource = R.string.log_level_informational;
						break;

					case 7:
						color = Color.GRAY;
						textResource = R.string.log_level_debug;
						break;
				}
				if (textResource != 0)
				{
					level.setTextColor(color);
					level.setText(textResource);
				}
			}

			String s = item.text.trim();

			text.setText(s);
			text.setTextColor(Constants.TEXTCOLOR_WHITE);

			// The listener is created on every bind so a recycled row shows the raw line of the
			// item it now holds.
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					UIUtils.notifyToast(getBaseContext(), item.line, true);
				}
			});

			// highlight rows matching the current search
			if (Utils.notEmpty(state.search) && s.toLowerCase().indexOf(state.search) != -1)
			{
				view.setBackgroundColor(Color.WHITE);
				text.setTextColor(Color.BLACK);
			}
			else
			{
				// Alternating backgrounds by row parity are set whenever there is no highlight,
				// because a recycled row may still carry the white highlight background.
				view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
			}
		}
	}

	public static class State
	{
		protected DmesgTask	task;

		protected String		search;

		public State(LogDmesgActivity activity)
		{
			// The activity serves as both the task's context and its first listener.
			this.task = new DmesgTask(activity, activity);
		}

		public void attach(LogDmesgActivity activity)
		{
			task.setListener(activity);
		}

		public void detach()
		{
			task.setListener(null);
		}
	}

	public class SaveTaskListener implements AsyncTaskExt.AsyncTaskExtListener<Void, String>
	{
		public void onTaskPreExecute(AsyncTaskExt<Void, String> task)
		{
		}

		/**
		 * The string is the joined text built by SendTask.
		 */
		public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String s, Throwable exception)
		{
			if (exception != null)
			{
				Utils.handleError(LogDmesgActivity.this, exception, true, true);
				return;
			}
			try
			{
				if (!IOUtils.canSaveExternalFile())
				{
					UIUtils.notifyToast(LogDmesgActivity.this, R.string.msg_no_external_storage, true);
				}
				else
				{
					// The file name is the current wall-clock milliseconds plus ".log", placed in
					// a "dmesg" directory given by IOUtils.getExternalDirectory.
					File file = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, null, "dmesg", true),
					    System.currentTimeMillis() + ".log");
					FileWriter fw = new FileWriter(file);
					try
					{
						fw.write(s);
					}
					finally
					{
						fw.close();
					}
					UIUtils.notifyDialog(LogDmesgActivity.this,
					    R.string.information,
					    getString(R.string.do_data_saved, file.getAbsolutePath()),
					    null,
					    null);
				}
			}
			catch (Throwable t)
			{
				Utils.handleError(LogDmesgActivity.this, t, true, true);
			}
		}
	}

	public class SendTaskListener implements AsyncTaskExt.AsyncTaskExtListener<Void, String>
	{
		public void onTaskPreExecute(AsyncTaskExt<Void, String> task)
		{
		}

		public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String s, Throwable exception)
		{
			if (exception != null)
			{
				Utils.handleError(LogDmesgActivity.this, exception, true, true);
				return;
			}
			// The text is shared as plain text through the system chooser, so the user picks the
			// receiving app.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, s);
			startActivity(Intent.createChooser(sendIntent, null));

		}

	}

	public static class SendTask extends AsyncTaskExt<Void, String>
	{
		protected DmesgAdapter	adapter;

		public SendTask(Context context, String buttonString, AsyncTaskExt.AsyncTaskExtListener<Void, String> listener,
			DmesgAdapter adapter)
		{
			super(context, buttonString, listener, true);
			this.adapter = adapter;
		}

		@Override
		protected String executeInBackground() throws Exception
		{
			StringBuilder s = new StringBuilder();
			// Inserting at the front reverses the adapter order again, so the text comes out in
			// dmesg's own order: adapter items c, b, a become "a\nb\nc\n".
			for (DmesgData d : adapter.getAllItems())
				s.insert(0, d.line + "\n");
			return s.toString();
		}

	}

}
