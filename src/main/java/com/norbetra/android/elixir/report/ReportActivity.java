/*
 * Builds an HTML device report on a background task, saves it as report.html in external storage
 * and offers to email it. generate starts a ReportTask, which collects Reportable sources in
 * order: device info, software info, sensors, then system and user applications. It drops empty
 * tabs and renders each source as a heading plus a two-column table. The HTML comes back through
 * onTaskPostExecute, which writes the file and shows a dialog whose positive button sends it by
 * email. A State object carries the running task across configuration changes: it is detached in
 * onRetainCustomNonConfigurationInstance and reattached in onCreate.
 */
package com.norbetra.android.elixir.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.applications.ApplicationsActivity;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog.Tab;
import com.norbetra.android.elixir.information.InfoDeviceActivity;
import com.norbetra.android.elixir.information.InfoSoftwareActivity;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.SensorApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ReportActivity extends ActivityExt implements AsyncTaskExtListener<String, String> {

	/**
	 * Replaced by the retained instance when the activity is recreated.
	 */
	protected State state;

	/**
	 * Survives configuration changes so a running ReportTask keeps a listener; task is null before
	 * the first generate and after each report completes.
	 */
	public static class State {

		protected ReportTask task;

		public State(ReportActivity activity, State state) {
		}

		/**
		 * Points the task's callbacks at the new activity; skipped when no report is running.
		 */
		public void attach(ReportActivity activity) {
			if (task != null)
				task.setListener(activity);
		}

		/**
		 * Clears the task's listener before the old activity goes away; attach restores it on the
		 * new one.
		 */
		public void detach() {
			if (task != null)
				task.setListener(null);
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setMainIconActions();

		// Non-null only when the activity is being recreated after a configuration change and the
		// previous instance returned a State.
		Object object = getLastCustomNonConfigurationInstance();

		if (object != null && object instanceof State) {
			state = (State) object;
			state.attach(this);
		} else {
			state = new State(this, null);
		}
	}

	/**
	 * View click handler; without writable external storage only a toast is shown and no task
	 * starts.
	 */
	public void generate(View view) {
		if (!IOUtils.canSaveExternalFile())
			UIUtils.notifyToast(this, R.string.msg_no_external_storage, true);
		else {
			// Kept in state so a rotation during generation can reattach the task.
			state.task = new ReportTask();
			state.task.execute();
		}
	}

	/**
	 * Detaches the listener before handing State to the framework; the next instance reattaches in
	 * onCreate.
	 */
	public Object onRetainCustomNonConfigurationInstance() {
		if (state != null)
			state.detach();

		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<String, String> task) {
	}

	/**
	 * Receives either the report HTML or an error. state.task is cleared first so a later rotation
	 * does not reattach a finished task.
	 */
	public void onTaskPostExecute(AsyncTaskExt<String, String> task, String result, Throwable error) {
		state.task = null;
		if (error != null)
			Utils.handleError(this, error, true, true);
		else {
			try {
				// Writes the HTML to report.html under the external report directory; any failure
				// from here on is caught below and passed to Utils.handleError with a different
				// first flag than the task-error path.
				final File file = IOUtil.saveExternalFile(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, null, "report", true), "report.html",
						result);
				// The dialog is offered only when the file exists after saving.
				if (file.exists()) {
					AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.report_generated, file.getAbsolutePath()))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								// Builds an email intent with the saved file attached, using the
								// report_subject and report_attachment strings.
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = IntentUtils.generateEmailIntent(null, getString(R.string.report_subject),
											getString(R.string.report_attachment), file);
									startActivity(intent);
								}
							}).setNegativeButton(android.R.string.no, null).create();
					showDialog(dialog);
				}
			} catch (Throwable t) {
				Utils.handleError(this, t, false, true);
			}
		}
	}

	/**
	 * Background task whose result is the full report HTML and whose progress values are section
	 * names.
	 */
	protected class ReportTask extends AsyncTaskExt<String, String> {

		protected SensorApi sensorApi;

		public ReportTask() {
			super(ReportActivity.this, "", ReportActivity.this, true);
			// Resolved on construction, before background work starts, and passed to
			// SensorsActivity.getSensors.
			sensorApi = ApiHandler.getSensor(context);
		}

		@Override
		protected String executeInBackground() throws Exception {
			return generateReport();
		}

		protected String generateReport() {
			// Read once per report; passed to every reportable as includeSensitive.
			boolean includeSensitive = ((CheckBox) findViewById(R.id.cb_sensitive)).isChecked();
			StringBuilder sb = new StringBuilder();

			List<ApplicationData> applications = ApplicationsActivity.getApplications(context);

			// List order is the section order in the report. The application list is fetched once
			// and shared by the system and user sections, each keeping only apps whose isSystem
			// matches its flag.
			List<Reportable> reportables = new LinkedList<Reportable>();
			reportables.addAll(InfoDeviceActivity.getDeviceInfo(ReportActivity.this, true));
			reportables.addAll(InfoSoftwareActivity.getSoftwareInfo(ReportActivity.this, null, true));
			reportables.addAll(SensorsActivity.getSensors(context, sensorApi));
			reportables.add(new Applications(applications, true));
			reportables.add(new Applications(applications, false));

			sb.append("<html>");

			sb.append("<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>");
			// Inline stylesheet: tr.odd and tr.even alternate row shading, tr.header marks tab
			// titles, and each td takes half the width.
			sb.append("<style type=\"text/css\">");
			sb.append("\tbody { margin: 10px; }\n");
			sb.append("\th1 { font-size: 24px; padding: 10px; text-align: center; }\n");
			sb.append("\ttable { width: 100%; border-collapse: collapse; }\n");
			sb.append("\ttr.odd { background-color: #EEEEEE; }\n");
			sb.append("\ttr.even { background-color: #DDDDDD; }\n");
			sb.append("\ttr.header { background-color: #CCCCCC; font-weight: bold; text-align: center; }\n");
			sb.append("\ttd { padding: 5px; width: 50%; border: solid 1px black; }\n");
			sb.append("</style></head>");

			sb.append("<body>");
			sb.append("<h1>").append(
					getString(R.string.report_generated_by, getText(R.string.app_name), Calendar.getInstance().getTime().toLocaleString())).append(
					"</h1>");

			for (Reportable reportable : reportables) {
				// Publishes the section name as progress before that section is built.
				publishProgress(reportable.getName());
				// forReport is always true here; a null result skips the reportable entirely.
				List<Tab> tabs = reportable.getPropertyItems(true, includeSensitive);
				if (tabs != null) {
					// Drop tabs without any items
					ListIterator<Tab> iterator = tabs.listIterator();
					while (iterator.hasNext()) {
						Tab tab = iterator.next();
						if (tab.isEmpty())
							iterator.remove();
					}

					// A reportable whose tabs were all empty gets no heading or table.
					if (!tabs.isEmpty()) {
						sb.append("<h2>").append(reportable.getName()).append("</h2>");

						sb.append("<table cellpadding=\"0\" cellspacing=\"0\">");

						for (Tab tab : tabs) {
							// Tab titles become full-width header rows only when there are several
							// tabs; the Applications sections have one tab and so no header row.
							if (tabs.size() > 1) {
								sb.append("<tr class=\"header\">");
								sb.append("<td colspan=\"2\">").append(tab.name.getText(context)).append("</td>");
								sb.append("</tr>");
							}

							// Shading restarts per tab: item 0 gets odd, item 1 even, item 2 odd.
							int num = 0;
							for (PropertyItem property : tab.getItems()) {
								sb.append("<tr class=\"").append((num++ % 2 == 0) ? "odd" : "even").append("\">");

								// Name spans both columns when the item has neither value nor
								// help; otherwise the right cell shows the value, or the help text
								// when the value is null.
								int colspan = 1;
								if (property.isValueNull() && property.isHelpNull())
									colspan = 2;

								sb.append("<td class=\"left\" colspan=\"" + colspan + "\">").append(property.getName()).append("</td>");
								if (!property.isValueNull())
									sb.append("<td class=\"right\">").append(StringUtil.toHtml(property.getValue().toString())).append("</td>");
								else if (!property.isHelpNull())
									sb.append("<td class=\"right\">").append(StringUtil.toHtml(property.getHelp().toString())).append("</td>");

								sb.append("</tr>");
							}
						}

						sb.append("</table>");
					}

				}
			}
			sb.append("</body>");
			sb.append("</html>");

			return sb.toString();
		}

	}

	/**
	 * Reportable listing applications of one kind; two instances, one per system flag, share the
	 * same application list.
	 */
	public class Applications implements Reportable {

		protected List<ApplicationData> applications;
		protected boolean system;

		public Applications(List<ApplicationData> applications, boolean system) {
			this.applications = applications;
			this.system = system;
		}

		public String getName() {
			return getString(system ? R.string.report_system_applications : R.string.report_user_applications);
		}

		/**
		 * Returns one tab with a row per matching application, its name paired with a version
		 * string; the tab is returned even when no application matches.
		 */
		public List<Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
			List<Tab> items = new LinkedList<Tab>();

			List<PropertyItem> properties = new LinkedList<PropertyItem>();
			for (ApplicationData app : applications)
				if (system == app.isSystem()) {
					PropertyItem property = new PropertyItem(ReportActivity.this).name(app.getName());

					// Index 0 is the first package entry; when it is null the version shows as
					// "-".
					PackageData packageData = app.getPackageData(0);
					if (packageData != null)
						property.value(packageData.getInfo().versionName);
					else
						property.value("-");

					property.add(properties);
				}

			items.add(new Tab(R.string.information, properties));

			return items;
		}

	}

}
