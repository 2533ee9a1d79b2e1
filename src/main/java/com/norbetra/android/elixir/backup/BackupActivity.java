/*
 * Lists, creates, restores, shares and deletes zip backups kept in the app's external BACKUP
 * folder. A State object owns the listing task and survives configuration changes. It is detached
 * in onRetainCustomNonConfigurationInstance and reattached in onCreate, so the result reaches the
 * current activity through onTaskPostExecute. A backup zips the KEEP folder, filtered preferences,
 * every widget type's folder and, when PackageUtil.hasVersion accepts the widget package, that
 * package's provider data. Restore unzips into a scratch folder and moves each part back. Each
 * finished create, restore or delete calls reload, which starts a fresh listing.
 */
package com.norbetra.android.elixir.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.DonatorsOnly;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

public class BackupActivity
        extends ActivityExt
        implements AsyncTaskExt.AsyncTaskExtListener<Void, List<BackupData>> {

    /**
     * Holds the current listing task. It is carried across recreation and replaced on every
     * reload.
     */
    protected State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);
        setMainIconActions();

        View reloadV = findViewById(R.id.icon_reload);
        reloadV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackupActivity.this.reload();
            }

        });

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(BackupActivity.this, R.string.help, R.string.backup_help);
            }

        });

        // A retained State means the activity was recreated. Reattaching lets a listing that is
        // still running deliver its result to this instance instead of starting another one.
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null && retained instanceof State) {
            state = (State) retained;
            state.attach(this);
        } else {
            // First start: build a State with no predecessor and begin listing at once.
            state = new State(this, null);
            state.task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clearing the task's listener keeps a listing that finishes during recreation from
        // calling back into the old activity. The new instance reattaches in onCreate.
        if (state != null)
            state.detach();
        return state;
    }

    public void onTaskPreExecute(AsyncTaskExt<Void, List<BackupData>> task) {
    }

    public void onTaskPostExecute(AsyncTaskExt<Void, List<BackupData>> task, List<BackupData> result,
            Throwable error) {

        // result is read only when the listing task reported no error.
        if (error != null)
            Utils.handleError(this, error, true, true);
        else {
            TextView text = (TextView) findViewById(R.id.text);
            // The empty-state text shows only when no zip was found. That includes the case where
            // storage could not be read and the task returned an empty list.
            if (result.isEmpty())
                text.setVisibility(View.VISIBLE);
            else
                text.setVisibility(View.GONE);

            ListView content = (ListView) findViewById(R.id.content);
            // A new adapter for each result, so the list always shows the latest listing.
            BackupDataAdapter adapter = new BackupDataAdapter(result);
            content.setAdapter(adapter);
        }
    }

    protected void reload() {
        // The old task's listener is cleared first, so a listing still in flight cannot overwrite
        // the newer result. Only the new task reports back.
        state.detach();
        state = new State(this, state);
        state.task.execute();
    }

    public void onBackup(View view) {
        new BackupTask().execute();
    }

    public class BackupDataAdapter extends ArrayAdapterExt<BackupData> {

        public BackupDataAdapter(List<BackupData> items) {
            super(BackupActivity.this, R.layout.item_backup_data, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when there is no recycled row. The holder is stored as the view's tag
            // so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = BackupActivity.this.getLayoutInflater().inflate(R.layout.item_backup_data, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BackupData item = getItem(position);
            holder.fill(position, item);

            return convertView;
        }

    }

    /**
     * Outlives activity recreation and owns the listing task. attach and detach move the task's
     * listener between activity instances. The constructor does not use oldState.
     */
    public static class State {

        private BackupDataTask task;

        public State(BackupActivity activity, State oldState) {
            // The task is created with the activity as its listener, so a fresh State needs no
            // attach call.
            task = new BackupDataTask(activity);
        }

        public void attach(BackupActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }

    /**
     * Collects the .zip files of the BACKUP folder in the background and returns them sorted.
     */
    protected static class BackupDataTask extends AsyncTaskExt<Void, List<BackupData>> {

        public BackupDataTask(BackupActivity activity) {
            super(activity, "", activity, true);
        }

        @Override
        protected List<BackupData> executeInBackground() throws Exception {
            List<BackupData> backups = new LinkedList<BackupData>();
            // Without readable storage an empty list is returned after the toast, so the screen
            // shows its empty message. The toast is posted to the main thread.
            if (!IOUtils.canReadExternalFile())
                UIUtils.notifyToast(context, R.string.msg_no_external_storage, true, new Handler(Looper.getMainLooper()));
            else {
                File folder = IOUtils.getExternalDirectory(context.getPackageName(), "BACKUP", "", false);
                // The folder may not exist yet if no backup was ever made, and the result is then
                // an empty list.
                if (folder.exists()) {
                    // Only names ending in .zip are kept. listFiles returns null on an I/O error,
                    // which also leaves the list empty.
                    File[] files = folder.listFiles(new FilenameFilter() {

                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".zip"))
                                return true;
                            else
                                return false;
                        }

                    });
                    if (files != null) {
                        for (File file : files) {
                            backups.add(new BackupData(file));
                        }
                    }
                }
            }
            // BackupData sorts by file name in descending order. BackupTask's yyyyMMdd-HHmmss
            // names sort chronologically as text, so the newest backup comes first.
            Collections.sort(backups);
            return backups;
        }

    }

    /**
     * Writes one zip named after the current time. On success process reloads the list so the new
     * file shows up.
     */
    protected class BackupTask extends AsyncTaskExtInner<Boolean> {

        public BackupTask() {
            super(BackupActivity.this);
        }

        @Override
        protected Boolean background() throws Exception {
            // Returns false without writing when storage is not writable. process then shows the
            // no-storage toast.
            if (!IOUtils.canSaveExternalFile())
                return false;
            else {
                File keepFolder = IOUtils.getExternalDirectory(context.getPackageName(), "KEEP", "", false);
                File backupFolder = IOUtils.getExternalDirectory(context.getPackageName(), "BACKUP", "", true);
                File zipFile = new File(backupFolder, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())
                        + ".zip");
                // Everything from here to close is inside the try below, so any failure deletes
                // the partial zip.
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
                try {

                if (keepFolder.exists()) {
                    // Directories always pass so the recursion continues. A file is skipped only
                    // when its name both starts and ends with a double underscore: __tmp__ is left
                    // out while __tmp is kept.
                    IOUtils.addToZip(zos, keepFolder, keepFolder, "KEEP", new FileFilter() {

                        public boolean accept(File pathname) {
                            if (!pathname.isFile())
                                return true;
                            else if (!pathname.getName().startsWith("__") || !pathname.getName().endsWith("__"))
                                return true;
                            else
                                return false;
                        }

                    });
                }

                BackupPreferencesFilter filter = new BackupPreferencesFilter();
                // Only keys accepted by BackupPreferencesFilter are written. RestoreTask reads the
                // entry back under the same elixir2.prefs name with the same filter.
                addPropsToZip(zos, "elixir2.prefs",
                        PreferencesUtil.convertToProperties(context, filter));

                // The widget provider's preferences go in only when hasVersion accepts the widget
                // package. RestoreTask checks the same condition before reading them back.
                if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 48, PackageUtil.PACKAGE_WIDGET)) {
                    addPropsToZip(zos, "elixir2-widget.prefs",
                            ProviderUtils.getProviderProperties(context, "com.norbetra.android.elixir.widget.provider",
                                    "preferences"));
                }

                // Each widget type's folder is stored under its folder name. RestoreTask looks up
                // that same name in the extracted tree.
                for (WidgetType widgetType : WidgetType.values()) {
                    IOUtils.addToZip(zos, widgetType.getWidgetsFolder(context),
                            widgetType.getWidgetsFolder(context), widgetType.getFolderName(), null);
                }

                if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 48, PackageUtil.PACKAGE_WIDGET)) {
                    Map<String, String> widgets = ProviderUtils.getProviderStringMap(context,
                            "com.norbetra.android.elixir.widget.provider", "widgets");
                    for (Map.Entry<String, String> entry : widgets.entrySet())
                        addStringToZip(zos, "widgets_appwidget" + File.separator + entry.getKey() + ".props",
                                entry.getValue());
                }

                // Closing writes the zip's central directory. It sits inside the try so a failure
                // here also removes the file.
                zos.close();
                } catch (Exception e) {
                    // On any failure the stream is closed quietly and the partial zip is deleted
                    // before the original exception is rethrown, so the listing never picks up a
                    // broken file.
                    try {
                        zos.close();
                    } catch (IOException ignored) {
                    }
                    zipFile.delete();
                    throw e;
                }

                return true;
            }
        }

        /**
         * Encodes the string as UTF-8 in memory, then adds those bytes as one zip entry.
         */
        private void addStringToZip(ZipOutputStream zos, String entryName, String s) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
            osw.write(s);
            // Closing the writer flushes its buffered characters into baos. Without this the entry
            // could come out short or empty.
            osw.close();

            IOUtils.addToZip(zos, new ByteArrayInputStream(baos.toByteArray()), entryName);
        }

        private void addPropsToZip(ZipOutputStream zos, String entryName, Properties props)
                throws IOException {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Properties.save writes the key=value format that Properties.load in RestoreTask
            // reads back.
            props.save(baos, "");
            baos.close();

            IOUtils.addToZip(zos, new ByteArrayInputStream(baos.toByteArray()), entryName);
        }

        @Override
        protected void process(Boolean result) {
            // A null or false result shows the storage toast only when storage is still not
            // writable. Any other cause shows nothing here.
            if (result != null && result) {
                UIUtils.notifyToast(context, R.string.backup_created, false);
                reload();
            } else if (!IOUtils.canSaveExternalFile())
                UIUtils.notifyToast(context, R.string.msg_no_external_storage, true);
        }

    }

    /**
     * Deletes one backup file in the background and refreshes the list when it succeeds.
     */
    protected class DeleteTask extends AsyncTaskExtInner<Boolean> {

        protected BackupData backupData;

        public DeleteTask(BackupData backupData) {
            super(BackupActivity.this, BackupActivity.this.getString(R.string.backup_delete));
            this.backupData = backupData;
        }

        @Override
        protected Boolean background() throws Exception {
            // false when storage is not writable. Otherwise it is File.delete's own result, which
            // is false if the file could not be removed.
            if (!IOUtils.canSaveExternalFile())
                return false;
            else
                return backupData.delete();
        }

        @Override
        protected void process(Boolean result) {
            // The failure toast appears only when storage is unwritable. A plain failed delete
            // leaves the list unchanged with no message.
            if (result != null && result) {
                UIUtils.notifyToast(context, R.string.backup_deleted, false);
                reload();
            } else if (!IOUtils.canSaveExternalFile())
                UIUtils.notifyToast(context, R.string.backup_cant_deleted, true);
        }
    }

    /**
     * Restores one backup by unzipping it into BACKUP/restore and replacing each stored part in
     * turn. A part missing from the zip leaves the current data for that part alone.
     */
    protected class RestoreTask extends AsyncTaskExtInner<Boolean> {

        protected BackupData backupData;

        public RestoreTask(BackupData backupData) {
            super(BackupActivity.this, BackupActivity.this.getString(R.string.backup_restore));
            this.backupData = backupData;
        }

        @Override
        protected Boolean background() throws Exception {
            if (!IOUtils.canSaveExternalFile())
                return false;
            else {
                // extract to restore location
                File restoreFolder = IOUtils.getExternalDirectory(context.getPackageName(), "BACKUP", "restore", true);
                // Clearing the scratch folder first keeps leftovers of an earlier restore from
                // mixing with this one. The folder is then recreated empty for the unzip.
                IOUtils.delete(restoreFolder);
                restoreFolder.mkdirs();

                IOUtils.unzip(backupData.getFile(), restoreFolder);

                // restore keep
                File restoreKeepFolder = new File(restoreFolder, "KEEP");
                // The current KEEP folder is replaced only when the backup contains one. It is
                // deleted first and the extracted folder is moved into its place.
                if (restoreKeepFolder.exists()) {
                    File keepFolder = IOUtils.getExternalDirectory(context.getPackageName(), "KEEP", "", false);
                    IOUtils.delete(keepFolder);
                    restoreKeepFolder.renameTo(keepFolder);
                }

                // restore prefs
                Properties props = loadProperties(new File(restoreFolder, "elixir2.prefs"));
                // loadProperties returns null when the entry is absent, and preferences are then
                // left as they are. The same filter as in the backup decides which keys are
                // written.
                if (props != null) {
                    BackupPreferencesFilter filter = new BackupPreferencesFilter();
                    PreferencesUtil.restoreFrom(context, filter, props);
                }

                // restore widget prefs
                if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 48, PackageUtil.PACKAGE_WIDGET)) {
                    // Read only under the same hasVersion condition that guarded writing this
                    // entry.
                    props = loadProperties(new File(restoreFolder, "elixir2-widget.prefs"));
                    if (props != null) {
                        ProviderUtils.updateProviderProperties(context, "com.norbetra.android.elixir.widget.provider",
                                "preferences", props);
                    }
                }

                // restore widgets images and settings
                for (WidgetType widgetType : WidgetType.values()) {
                    File restoreWidgetFolder = new File(restoreFolder, widgetType.getFolderName());
                    // A widget type's folder is replaced only if the backup holds one under its
                    // folder name.
                    if (restoreWidgetFolder.exists()) {
                        File widgetFolder = widgetType.getWidgetsFolder(context);
                        IOUtils.delete(widgetFolder);
                        IOUtils.renameOrCopyDirectory(restoreWidgetFolder, widgetFolder);
                    }

                    // The cache clear and the forced widget update run once per widget type,
                    // inside the loop, whether or not that type's folder was restored.
                    WidgetCache.clearAll();

                    WidgetUtil.refreshWidgetService(context);
                    WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
                }

                // restore appwidget settings
                if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 48, PackageUtil.PACKAGE_WIDGET)) {
                    // Rebuilds the key-to-contents map from the .props files. A file named
                    // 12.props becomes key 12 with the file's text as its value. Names without
                    // .props are skipped.
                    File restoreWidgetFolder = new File(restoreFolder, "widgets_appwidget");
                    if (restoreWidgetFolder.exists()) {
                        Properties widgets = new Properties();
                        File[] files = restoreWidgetFolder.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String fileName = file.getName();
                                int index = fileName.indexOf(".props");
                                if (index != -1) {
                                    widgets.put(fileName.substring(0, index), IOUtils.readFile(file));
                                }
                            }
                        }

                        // The provider is updated only when at least one .props file was found.
                        if (!widgets.isEmpty())
                            ProviderUtils.updateProviderProperties(context, "com.norbetra.android.elixir.widget.provider",
                                    "widgets", widgets);
                    }
                }

                // The scratch folder is removed only after a successful restore. If an exception
                // is thrown it stays until the next restore clears it at the start.
                IOUtils.delete(restoreFolder);
                return true;
            }
        }

        /**
         * Returns null when the file is absent so the caller can skip that part. The stream is
         * closed in finally even when load throws.
         */
        private Properties loadProperties(File file) throws IOException {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                Properties props = new Properties();
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
                return props;
            } else
                return null;
        }

        @Override
        protected void process(Boolean result) {
            if (result != null && result) {
                UIUtils.notifyToast(context, R.string.backup_restored, false);
                reload();
            } else if (!IOUtils.canSaveExternalFile())
                UIUtils.notifyToast(context, R.string.backup_cant_restore, true);
        }
    }

    /**
     * Caches a row's text views. fill rebinds them and the row's click menu for each position.
     */
    public class ViewHolder {

        View view;

        TextView path;
        TextView text;
        TextView size;

        public ViewHolder(View view) {
            this.view = view;
            this.path = (TextView) view.findViewById(R.id.path);
            this.text = (TextView) view.findViewById(R.id.text);
            this.size = (TextView) view.findViewById(R.id.size);
        }

        public void fill(int position, final BackupData backupData) {
            path.setText(backupData.getPath());
            text.setText(backupData.getFileName());
            size.setText(StringUtil.getShortSpaceString(backupData.getSize(), 2));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Non-donators still see the share item, but it is marked unavailable and its
                    // click goes to DonatorsOnly instead of the send intent.
                    boolean notAvailable = !isDonator();
                    QuickAction qa = new QuickAction(BackupActivity.this);

                    // Restore and delete are offered to everyone. Each task is wrapped as a menu
                    // item by UIUtils.toItem.
                    qa.addItem(UIUtils.toItem(new RestoreTask(backupData)));
                    qa.addItem(new TextItem(getString(R.string.backup_share), notAvailable ? new DonatorsOnly() : new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(backupData.getFile()));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, backupData.getFileName());
                            // With a null title, the chooser lets the user pick the app that
                            // receives the file.
                            startActivity(Intent.createChooser(intent, null));
                        }

                    }).setNotAvailable(notAvailable));
                    qa.addItem(UIUtils.toItem(new DeleteTask(backupData)));
                    qa.show(v, true);
                }

            });

            // Colours alternate by even or odd position. Setting the colour in fill gives a
            // recycled row the right colour for its new position.
            view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
        }

    }

}
