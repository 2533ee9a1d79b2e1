/*
 * Lists every locale the runtime offers, favourites first, and switches the device locale when a
 * row is tapped. LocalesTask builds and sorts the LocaleData list in the background and reports it
 * to the activity, which shows it through LocalesAdapter and ViewHolder. State keeps that task
 * across configuration changes: onRetainCustomNonConfigurationInstance clears its listener, and
 * the next onCreate sets the new activity as listener instead of starting another task. Favourite
 * flags are kept in preferences under "_localeFavourite_" plus the locale string; the task reads
 * them and the star icon's click handler writes them.
 */
package com.norbetra.android.elixir.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LocaleActivity extends ActivityExt implements
        AsyncTaskExt.AsyncTaskExtListener<Void, List<LocaleActivity.LocaleData>> {

    /**
     * Carries the loading task from one activity instance to the next across configuration
     * changes.
     */
    protected State state;

    protected ListView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiHandler.getUI(this).setFinishOnTouchOutside();
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_locale);

        content = (ListView) findViewById(R.id.content);

        // Reuse the running task across configuration changes
        Object retained = getLastCustomNonConfigurationInstance();
        // Only a State handed back by onRetainCustomNonConfigurationInstance is reused; on a first
        // start a new task is created and executed, so the locales load once and not again on each
        // rotation.
        if (retained != null && retained instanceof State) {
            state = (State) retained;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clears the task's listener so the task no longer refers to the activity being destroyed;
        // attach in the next onCreate sets the new one.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<LocaleData>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<LocaleData>> task,
            List<LocaleData> result, Throwable error) {
        // An error wins over a result; a null result without an error leaves the list empty.
        if (error != null)
            Utils.handleError(this, error, true, true);
        else if (result != null) {
            final ArrayAdapterExt<LocaleData> adapter = new LocalesAdapter(
                    result);
            content.setAdapter(adapter);
        }
    }

    /**
     * isFavourite is mutable and the same instance is shared by the adapter and the click
     * handlers, so toggling it changes what later rebinds show.
     */
    public static class LocaleData implements Comparable<LocaleData> {
        public Locale locale;
        public boolean isFavourite;

        public LocaleData(Locale locale, boolean isFavourite) {
            super();
            this.locale = locale;
            this.isFavourite = isFavourite;
        }

        public String getName() {
            return locale.getDisplayName();
        }

        @Override
        public int compareTo(LocaleData another) {
            // Favourites sort before non-favourites whatever their names; within each group names
            // compare ignoring case, so a favourite "German" precedes a plain "Afrikaans", and
            // "english" and "English" compare equal.
            if (isFavourite && !another.isFavourite)
                return -1;
            else if (!isFavourite && another.isFavourite)
                return 1;
            // getDisplayName is rendered in the current default locale, so the order within a
            // group can change after the locale is switched.
            return getName().compareToIgnoreCase(another.getName());
        }

    }

    public class LocalesAdapter extends ArrayAdapterExt<LocaleData> {

        public LocalesAdapter(List<LocaleData> items) {
            super(LocaleActivity.this, R.layout.item_locale, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // takes its holder back from the tag instead of looking the child views up again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_locale, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LocaleData item = getItem(position);
            // fill resets text, alpha and both click listeners, because a recycled view may still
            // hold the values of another locale.
            holder.fill(position, item);

            return view;
        }

    }

    public class ViewHolder {
        View view;
        TextView name, code;
        ImageView favourite;

        public ViewHolder(View _view) {
            view = _view;
            name = (TextView) view.findViewById(R.id.name);
            code = (TextView) view.findViewById(R.id.code);
            favourite = (ImageView) view.findViewById(R.id.favourite);
        }

        public void fill(int position, final LocaleData item) {
            code.setText(item.locale.toString());
            name.setText(item.getName());
            // Full opacity (255) marks a favourite; 70 dims the icon for the rest.
            favourite.setAlpha(item.isFavourite ? 255 : 70);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs the configuration change off the main thread; process finishes the
                    // activity once background returns.
                    new AsyncTaskExtInner<Void>(v.getContext()) {

                        // Changes the system locale through the hidden ActivityManagerNative API
                        @Override
                        protected Void background() throws Exception {
                            Class<?> activityManagerNative = Class
                                    .forName("android.app.ActivityManagerNative");
                            Method getDefault = activityManagerNative
                                    .getMethod("getDefault");
                            Object iActivityManager = getDefault.invoke(null);

                            Method getConfiguration = iActivityManager
                                    .getClass().getMethod("getConfiguration");
                            Configuration configuration = (Configuration) getConfiguration
                                    .invoke(iActivityManager);

                            // Every other field of the current configuration is kept; only the
                            // locale is replaced before it is sent back.
                            configuration.locale = item.locale;

                            // getField finds only public fields, and userSetLocale is not part of
                            // the public SDK, so where it is missing NoSuchFieldException is
                            // thrown out of background() and the locale is not updated.
                            Field userSetLocale = configuration.getClass()
                                    .getField("userSetLocale");
                            userSetLocale.set(configuration, true);

                            Method updateConfiguration = iActivityManager
                                    .getClass().getMethod("updateConfiguration",
                                            Configuration.class);
                            updateConfiguration.invoke(iActivityManager,
                                    configuration);
                            return null;
                        }

                        @Override
                        protected void process(Void result) {
                            LocaleActivity.this.finish();
                        }

                    }.execute();

                }
            });

            favourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unfavouriting deletes the key rather than storing false; LocalesTask reads a
                    // missing key as false, so both mean the same.
                    if (item.isFavourite) {
                        item.isFavourite = false;
                        PreferencesUtil.delete(v.getContext(),
                                "_localeFavourite_" + item.locale.toString());
                    } else {
                        item.isFavourite = true;
                        PreferencesUtil.putBoolean(v.getContext(),
                                "_localeFavourite_" + item.locale.toString(),
                                true);
                    }
                    // Only the icon changes here; the row keeps its place until the list is loaded
                    // and sorted again.
                    favourite.setAlpha(item.isFavourite ? 255 : 70);
                }
            });
        }
    }

    public static class LocalesTask extends
            AsyncTaskExt<Void, List<LocaleData>> {

        public LocalesTask(Context context,
                AsyncTaskExtListener<Void, List<LocaleData>> listener) {
            super(context, "", listener, true);
        }

        @Override
        protected List<LocaleData> executeInBackground() throws Exception {
            // Filled with one LocaleData per available locale, each with its favourite flag read
            // from preferences and defaulting to false.
            List<LocaleData> locales = new LinkedList<LocaleData>();
            for (Locale locale : Locale.getAvailableLocales()) {
                locales.add(new LocaleData(locale, PreferencesUtil.getBoolean(
                        context, "_localeFavourite_" + locale.toString(),
                        false)));
            }

            // Orders by LocaleData.compareTo, so favourites come first.
            Collections.sort(locales);

            return locales;
        }
    }

    /**
     * Owns the single LocalesTask for a chain of activity instances; only its listener changes,
     * through attach and detach.
     */
    public static class State {
        protected LocalesTask task;

        public State(LocaleActivity activity) {
            // The activity serves as both the task's Context and its listener.
            task = new LocalesTask(activity, activity);
        }

        public void attach(LocaleActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }
}
