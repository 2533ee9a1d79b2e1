/*
 * Shows the device log as a filterable, searchable list that is loaded off the UI thread, with
 * actions to save or send the visible lines. onCreate wires the toolbar icons to quick-action
 * menus, then either reattaches a State kept across a configuration change or starts a fresh
 * LogcatTask. onTaskPostExecute builds a LogcatAdapter with a LogcatFilter and reapplies whatever
 * text filter the list already holds. ViewHolder draws each row from either a parsed LogcatEntry
 * or a raw text line, and reads the shared State's search term for highlighting. SendTask joins
 * the filtered rows into one string, which SaveTaskListener writes to external storage and
 * SendTaskListener also hands to an outgoing intent.
 */
package com.norbetra.android.elixir.developer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.norbetra.android.elixir.information.software.OsInfo;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.IdUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.logcat.Logcat;
import com.norbetra.android.logcat.LogcatEntry;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogLogcatActivity extends ListActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void,List<Object>>, SelectorView.SelectorViewListener<SpinnerItem> {
	
	/**
	 * Intent extra whose value becomes the initial text filter; because LogcatFilter treats an
	 * integer string as a process id, passing "1234" shows only lines from process 1234.
	 */
	public static String EXTRA_PID = "PID";

	/**
	 * Formats entry times to milliseconds, so a time of 14:03:07 and 250 ms is shown as
	 * "14:03:07.250".
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS"); 
	
	/**
	 * Holds the loading task and the search term; it is handed over to the next instance across
	 * configuration changes through onRetainCustomNonConfigurationInstance.
	 */
	protected State state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_logcat);

		content = ((ListView) findViewById(R.id.content));
		content.setFastScrollEnabled(true);
		content.setTextFilterEnabled(true);
		
		setMainIconActions();
		
		View listV = findViewById(R.id.icon_list);
		listV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				QuickAction qa = new QuickAction(LogLogcatActivity.this);

				qa.addItem(new CategoryItem(getString(R.string.category_search)));
				qa.addItem(new TextItem(getString(R.string.do_search), new View.OnClickListener() {
					public void onClick(View v) {
						EnterTextDialog.showEnterTextDialog(LogLogcatActivity.this, getText(R.string.do_search), "", true, new EnterTextDialog.EnterTextListener() {
							public void textChanged(String text) {
								// The term is stored lowercased because fill compares it against
								// lowercased row text; notifyDataSetChanged only redraws rows, so
								// highlighting changes while the filtered set stays the same.
								state.search = text.toLowerCase();
								((LogcatAdapter) content.getAdapter()).notifyDataSetChanged();
							}
						});
					}
				}));

				qa.addItem(new CategoryItem(getString(R.string.category_filter)));

				qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));

				// The current filter text decides whether a clear item is offered and which level
				// item is marked as selected.
				String filter = Utils.toString(content.getTextFilter());
				if (Utils.notEmpty(filter))
					qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));

				qa.addItem(new TextItem(getString(R.string.log_show_errors), new SetFilterListener(LogcatFilter.FILTER_ERROR)).setSelected(LogcatFilter.FILTER_ERROR.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.log_show_warnings), new SetFilterListener(LogcatFilter.FILTER_WARNING)).setSelected(LogcatFilter.FILTER_WARNING.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.log_show_info), new SetFilterListener(LogcatFilter.FILTER_INFO)).setSelected(LogcatFilter.FILTER_INFO.equals(filter)));
				
				qa.show(v);
            }
       });
		
		View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				QuickAction qa = new QuickAction(LogLogcatActivity.this);
				
				// All three menu items run the same SendTask over the adapter's filtered rows and
				// differ only in the listener: save to a file, share through a chooser, or email
				// to a fixed recipient.
				qa.addItem(UIUtils.toItem(new SendTask(LogLogcatActivity.this, getString(R.string.do_save_data), new SaveTaskListener(), (LogcatAdapter) content.getAdapter())));
				qa.addItem(UIUtils.toItem(new SendTask(LogLogcatActivity.this, getString(R.string.do_send_data), new SendTaskListener(false), (LogcatAdapter) content.getAdapter())));
				qa.addItem(UIUtils.toItem(new SendTask(LogLogcatActivity.this, getString(R.string.log_logcat_senddata_developer), new SendTaskListener(true), (LogcatAdapter) content.getAdapter())));
				
				qa.addItem(new TextItem(getString(R.string.log_logcat_log_debug_message), new View.OnClickListener() {
					public void onClick(View view) {
						EnterTextDialog.showEnterTextDialog(LogLogcatActivity.this, getText(R.string.log_logcat_debug_message), "", false, new EnterTextDialog.EnterTextListener() {
							public void textChanged(String text) {
								// Writes the entered text into the log with a DEBUG prefix so it
								// can be found after the next reload.
								Utils.logI("DEBUG: " + text);
							}
						});
					}
				}));
				
				qa.show(v);
            }
       });

		View reloadV = findViewById(R.id.icon_reload);
		reloadV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Detaching first keeps the old task from delivering into this activity; the new
            	// State starts a fresh read and also starts with no search term, so highlighting
            	// is cleared.
            	state.detach();
            	state = new State(LogLogcatActivity.this);
            	state.task.execute();
            }
       });
		
		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				UIUtil.showMessage(LogLogcatActivity.this, R.string.help, R.string.log_logcat_help);
            }
       });
		
		SelectorView<SpinnerItem> selectorV = ((SelectorView<SpinnerItem>) findViewById(R.id.selector));
		// Index 0 preselects the logcat entry; picking an item reports to selectorItemSelected.
		selectorV.setItems(this, this, 0, new SpinnerItem[] { new SpinnerItem("logLogcat", getString(R.string.log_logcat)), new SpinnerItem("logDmesg", getString(R.string.log_dmesg)) });
		selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));
		
		// A retained State means a task from the previous instance is running or finished, so it
		// is reattached rather than reloading the log.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof State) {
			state = (State) retained;
			state.attach(this);
		} else {
			Intent intent = getIntent();
			if (intent.hasExtra(EXTRA_PID)) {
				try {
					// The filter text is set before any adapter exists; onTaskPostExecute reads it
					// back with getTextFilter and applies it to the loaded data. A failure here is
					// only logged, and the list then loads unfiltered.
					content.setFilterText(intent.getStringExtra(EXTRA_PID));
				} catch (Throwable t) {
					Utils.log(t);
				}
			}
			state = new State(this);
			state.task.execute();
		}
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		if (state != null)
			state.detach();
		return state;
	}
	
	public void onTaskPreExecute(AsyncTaskExt<Void, List<Object>> task) {
		// nop
	}

	/**
	 * A null result without an error means executeInBackground could not read the log, either
	 * because it is unavailable or because both read methods failed.
	 */
	public void onTaskPostExecute(AsyncTaskExt<Void, List<Object>> task, List<Object> result, Throwable error) {
		if (error != null) {
			Utils.handleError(this, error, true, true);
		} else if (result != null) {
			ListView content = (ListView) findViewById(R.id.content);
			LogcatAdapter adapter = new LogcatAdapter(result);
			LogcatFilter filter = new LogcatFilter(adapter);
			adapter.setFilter(filter);
			// Applying the list's existing text filter keeps a filter set before loading, such as
			// the EXTRA_PID value, in force on the new data.
			adapter.doFilter(content.getTextFilter());
			content.setAdapter(adapter);
		} else {
			UIUtils.notifyDialog(this, R.string.information, R.string.log_logcat_notavailable, null, null);
		}
	}
	
	/**
	 * Items are either LogcatEntry objects or raw String lines, depending on which read in
	 * LogcatTask succeeded.
	 */
	public class LogcatAdapter extends ArrayAdapterExt<Object> {
		
		public LogcatAdapter(List<Object> items) {
			super(LogLogcatActivity.this, R.layout.item_log_logcat, items);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets a ViewHolder stored in its tag; a recycled view reuses that
			// holder, so fill must reset everything it sets.
			if(view == null){
				view = LogLogcatActivity.this.getLayoutInflater().inflate(R.layout.item_log_logcat, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}
			
			Object item = getItem(position);
			holder.fill(position, item);
			
			return view;
		}
		
	}
	
	public class ViewHolder {
		
		View view;
		View timeRow;
		TextView time;
		TextView priority;
		TextView tag;
		TextView text;
		
		public ViewHolder(View view) {
			this.view = view;
			timeRow = view.findViewById(R.id.time_row);
			time = (TextView) view.findViewById(R.id.time);
			priority = (TextView) view.findViewById(R.id.level);
			tag = (TextView) view.findViewById(R.id.tag);
			text = (TextView) view.findViewById(R.id.text);
		}
		
		/**
		 * Fills the row for one item and records in content the text that the search term is
		 * matched against.
		 */
		public void fill(int position, Object o) {
			String content;
			if (o instanceof LogcatEntry) {
				final LogcatEntry item = (LogcatEntry) o;
				
				time.setText(DATE_FORMAT.format(item.getDate()));

				// Checks run from most to least severe, so an entry reporting both fatal and error
				// shows as fatal; if no level matches, the numeric priority is shown in gray.
				int priorityColor = Color.GRAY;
				int priorityTextRes = 0;
				if (item.isFatal()) {
					priorityColor = Color.RED;
					priorityTextRes = R.string.log_level_fatal;
				} else if (item.isError()) {
					priorityColor = Color.RED;
					priorityTextRes = R.string.log_level_error;
				} else if (item.isWarning()) {
					priorityColor = Constants.TEXTCOLOR_RED;
					priorityTextRes = R.string.log_level_warning;
				} else if (item.isInformational()) {
					priorityColor = Constants.TEXTCOLOR_GREEN;
					priorityTextRes = R.string.log_level_informational;
				} else if (item.isDebug()) {
					priorityColor = Color.GRAY;
					priorityTextRes = R.string.log_level_debug;
				} else if (item.isVerbose()) {
					priorityColor = Color.GRAY;
					priorityTextRes = R.string.log_level_verbose;
				}
				priority.setTextColor(priorityColor);
				if (priorityTextRes != 0)
					priority.setText(priorityTextRes);
				else
					priority.setText(Integer.toString(item.getPriority()));

				// Tag and message joined with a space form the text searched for highlighting, so
				// a term can match in either part.
				content = item.getTag() + " " + item.getMessage();
				
				tag.setText(item.getTag());
				
				text.setText(item.getMessage());
				text.setTextColor(Constants.TEXTCOLOR_WHITE);
				
				// The listener is set on every bind because the view is recycled; each click shows
				// the entry's full string as a toast.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UIUtils.notifyToast(getBaseContext(), item.toString(), true);
					}				
				});
				
			} else {
				content = (String) o;
				
				// Raw lines carry their level as a marker such as " E/", checked in the order
				// fatal, error, warning, info; any other line stays gray.
				int priorityColor = Color.GRAY;
				if (content.contains(" F/")) {
					priorityColor = Color.RED;
				} else if (content.contains(" E/")) {
					priorityColor = Color.RED;
				} else if (content.contains(" W/")) {
					priorityColor = Constants.TEXTCOLOR_RED;
				} else if (content.contains(" I/")) {
					priorityColor = Constants.TEXTCOLOR_GREEN;
				}

				// Raw lines already contain the time and tag in their text, so those separate
				// fields are hidden.
				timeRow.setVisibility(View.GONE);
				tag.setVisibility(View.GONE);

				text.setText(content);
				text.setTextColor(priorityColor);
			}

			// A row whose text contains the search term, ignoring case, is drawn black on white;
			// otherwise backgrounds alternate by position, with even rows dark and odd rows
			// lighter.
			if (Utils.notEmpty(state.search) && content.toLowerCase().indexOf(state.search) != -1) {
				view.setBackgroundColor(Color.WHITE);
				text.setTextColor(Color.BLACK);
			} else
				view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
		}
		
	}
	
	/**
	 * Decides which rows pass the list's text filter; the three bracketed constants are level
	 * filters, an integer is a process id, and any other non-empty text is a case-insensitive
	 * substring.
	 */
	public static class LogcatFilter extends ArrayAdapterExt.FilterExt<Object> {
		
		public static String FILTER_ERROR = "[error]";
		public static String FILTER_WARNING = "[warning]";
		public static String FILTER_INFO = "[info]";
		
		public LogcatFilter(ArrayAdapterExt<Object> adapter) {
			super(adapter);
		}

		@Override
		protected boolean isEnabled(final String text, final Object obj) {
			if (obj instanceof LogcatEntry) {
				LogcatEntry item = (LogcatEntry) obj;
				// Level filters include everything more severe: "[warning]" keeps fatal, error and
				// warning entries. Free text matches the message or the tag; empty text keeps
				// every entry.
				if (StringUtil.isInteger(text))
					return Integer.toString(item.getPid()).equals(text);
				else if (text.equals(FILTER_ERROR))
					return item.isFatal() || item.isError();
				else if (text.equals(FILTER_WARNING))
					return item.isFatal() || item.isError() || item.isWarning();
				else if (text.equals(FILTER_INFO))
					return item.isFatal() || item.isError() || item.isWarning() || item.isInformational();
				else if (Utils.notEmpty(text))
					return item.getMessage().toLowerCase().contains(text.toLowerCase()) || item.getTag().toLowerCase().contains(text.toLowerCase()); 
				else
					return true;
			} else if (obj instanceof String) {
				String item = (String) obj;
				// For raw lines a process id is matched as "( " + id + ")", so "123" keeps lines
				// containing "( 123)". Level filters test the same markers fill uses for coloring.
				if (StringUtil.isInteger(text))
					return item.contains("( " + text + ")");
				else if (text.equals(FILTER_ERROR))
					return item.contains(" F/") || item.contains(" E/");
				else if (text.equals(FILTER_WARNING))
					return item.contains(" F/") || item.contains(" E/") || item.contains(" W/");
				else if (text.equals(FILTER_INFO))
					return item.contains(" F/") || item.contains(" E/") || item.contains(" W/") || item.contains(" I/");
				else if (Utils.notEmpty(text))
					return item.toLowerCase().contains(text.toLowerCase());
				else
					return true;
			} else
				return true;
		}

	}
	
	/**
	 * Survives configuration changes so a running load is not restarted; attach and detach switch
	 * which activity receives the task's result.
	 */
	public static class State {
		
		protected LogcatTask task;
		protected String search;
		
		public State(LogLogcatActivity activity) {
			// The activity serves as both the task's context and its listener.
			task = new LogcatTask(activity, activity);
		}
		
		public void attach(LogLogcatActivity activity) {
			task.setListener(activity);
		}
		
		public void detach() {
			task.setListener(null);
		}
		
	}

	public static class LogcatTask extends AsyncTaskExt<Void,List<Object>> {
		
		public LogcatTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<Object>> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected List<Object> executeInBackground() throws Exception {
			List<Object> list = null;

			// Parsed entries are tried first; if that throws, plain lines in time format are read
			// instead. If both throw, list stays null and the activity reports the log as
			// unavailable.
			Logcat logcat = new Logcat();
			if (logcat.isLogAvailable()) {
				try {
					list = new LinkedList<Object>(logcat.readLogcatEntries());
				} catch (Throwable t1) {
					try {
						list = new LinkedList<Object>(logcat.readLogcatLines(Logcat.FORMAT_TIME));
					} catch (Throwable t2) {
						Utils.log(t2);
					}
				}
				// Reversing puts the newest entries at the top of the list.
				if (list != null)
					Collections.reverse(list);
			}

			return list;
		}

	}
	
	/**
	 * Writes the text produced by SendTask to a new file on external storage and reports the path
	 * in a dialog.
	 */
	public class SaveTaskListener implements AsyncTaskExt.AsyncTaskExtListener<Void, String> {
		
		public void onTaskPreExecute(AsyncTaskExt<Void, String> task) {
			// nop
		}

		public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String result, Throwable error) {
			// A null result is ignored. An error is reported to the user.
			if (error != null) {
				Utils.handleError(LogLogcatActivity.this, error, true, true);
			} else if (result != null) {
				try {
					// External storage is checked before writing so the user gets a specific
					// message instead of an I/O error.
					if (!IOUtils.canSaveExternalFile()) {
						UIUtils.notifyToast(LogLogcatActivity.this, R.string.msg_no_external_storage, true);
					} else {
						File file = saveResult(result);
						if (file != null)
							UIUtils.notifyDialog(LogLogcatActivity.this, R.string.information, getString(R.string.do_data_saved, file.getAbsolutePath()), null, null);
					}
				} catch (Throwable t) {
					Utils.handleError(LogLogcatActivity.this, t, true, true);
				}
			}
		}

		protected File saveResult(String result) throws IOException {
			File file = null;
			// The file goes into a "logcat" directory and is named after the current time in
			// milliseconds plus ".log", so each save creates a new file.
			File directory = IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, null, "logcat", true);
			// If the directory does not exist, a toast names it and null is returned; both
			// listeners skip their follow-up on null.
			if (directory.exists()) {
				file = new File(directory, System.currentTimeMillis() + ".log");
				FileWriter fw = new FileWriter(file);
				try {
					fw.write(result);
				} finally {
					fw.close();
				}
			} else {
				UIUtils.notifyToast(LogLogcatActivity.this, getString(R.string.msg_cant_create_directory, directory.getAbsolutePath()), true);
			}
			return file;
		}
		
	}
	
	/**
	 * Saves the text through the inherited saveResult, then shares the saved file with device and
	 * app details in the message body.
	 */
	public class SendTaskListener extends SaveTaskListener {
		
		protected boolean developer;
		
		public SendTaskListener(boolean developer) {
			super();
			this.developer = developer;
		}

		public void onTaskPreExecute(AsyncTaskExt<Void, String> task) {
			// nop
		}

		public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String result, Throwable error) {
			if (error != null) {
				Utils.handleError(LogLogcatActivity.this, error, true, true);
			} else if (result != null) {
				try {
					if (!IOUtils.canSaveExternalFile()) {
						UIUtils.notifyToast(LogLogcatActivity.this, R.string.msg_no_external_storage, true);
					} else {
						File file = saveResult(result);
						if (file != null) {
							// The body lists device, OS and package details; only the hash code of
							// the device id is included, not the id itself.
							StringBuilder sb = new StringBuilder();
							sb.append("\n\n*** INFO ***");
							sb.append("\nbuild_manufacturer: ").append(Build.MANUFACTURER);
							sb.append("\nbuild_model: ").append(Build.MODEL);
							sb.append("\nandroid_version_release: ").append(Build.VERSION.RELEASE);
							sb.append("\nandroid_version_sdk: ").append(Integer.toString(Build.VERSION.SDK_INT));
							sb.append("\nrom: ").append(OsInfo.getRom(LogLogcatActivity.this));
							PackageManager packageManager = getPackageManager();
		        		  	PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
							sb.append("\npackage_name: ").append(packageInfo.packageName);
							sb.append("\npackage_version_name: ").append(packageInfo.versionName);
							sb.append("\npackage_version_code: ").append(Integer.toString(packageInfo.versionCode));
							sb.append("\nhash: ").append(Integer.toString(IdUtil.generateDeviceId(LogLogcatActivity.this).hashCode()));
	
							// The developer option builds an email with the file attached;
							// otherwise a plain ACTION_SEND with the file as stream is offered
							// through a system chooser.
							if (developer) {
								Intent intent = IntentUtils.generateEmailIntent("developer@mail.example", "Logs", sb.toString(), file);
								startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
								intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
								startActivity(Intent.createChooser(intent, null));
							}
						}
					}
				} catch (Throwable t) {
					Utils.handleError(LogLogcatActivity.this, t, true, true);
				}
			}
		}
		
	}

	/**
	 * Turns the rows currently passing the filter into one newline-separated string in the
	 * background; the listener decides what to do with it.
	 */
	public static class SendTask extends AsyncTaskExt<Void,String> {
		
		protected LogcatAdapter adapter;
		
		public SendTask(Context context, String title, AsyncTaskExt.AsyncTaskExtListener<Void, String> listener, LogcatAdapter adapter) {
			super(context, title, listener, true);
			this.adapter = adapter;
		}

		@Override
		protected String executeInBackground() throws Exception {
			StringBuilder sb = new StringBuilder();
	    	// Inserting each line at the front undoes the newest-first order of the list, so
	    	// filtered rows [c, b, a] become "a\nb\nc\n", oldest first.
	    	for (Object item : adapter.getFilteredItems())
	    		sb.insert(0, item.toString() + "\n");
	    	return sb.toString();
		}

	}

	/**
	 * The selected id and item are ignored; any selection starts the dmesg log action, with the
	 * gesture passed on for the transition.
	 */
	public void selectorItemSelected(int id, SpinnerItem item, String gesture) {
		startActionAnim(MyActions.getLogDmesg(this), gesture);
	}

}
