/*
 * Shows a popup list of bookmark entries fetched from the personal add-on, in the user's chosen
 * order. A BookmarksTask loads and sorts the entries in the background and hands them to
 * onTaskPostExecute, which fills a BookmarksAdapter whose ViewHolder rows open the URL on click.
 * The State object owns the load task and the current sorting and is retained across configuration
 * changes, with detach and attach moving the task's listener to the new activity. Choosing a sort
 * order runs a SortTask that re-sorts the existing adapter, stores the choice in preferences and
 * refreshes the list.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.Intent;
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
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.BookmarkData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarksMenuActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<BookmarkData>> {

  /**
   * Preference key for the last chosen sort order; read when a fresh State is created and written
   * by SortTask.
   */
  protected static String PREF_SORTING = "_bookmarksSorting";

  protected SlotData slotData;

  protected TextView textTV;

  protected ListView content;

  protected State state;

  /**
   * Set only when a load returns a non-null list, which may be empty.
   */
  protected List<BookmarkData> result;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ApiHandler.getUI(this).setFinishOnTouchOutside();

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_widget_menu_bookmarks);

    slotData = getIntent().getParcelableExtra(AbstractMenuActivity.EXTRA_SLOT_DATA);
    Utils.logI("Display menu for: " + slotData);

    textTV = (TextView) findViewById(R.id.text);
    content = (ListView) findViewById(R.id.content);

    // Opens a sort menu whose entries each run a SortTask; the entry that matches state.sorting is
    // shown selected.
    findViewById(R.id.icon_list).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        QuickAction qa = new QuickAction(BookmarksMenuActivity.this);
        qa.addItem(new CategoryItem(getString(R.string.category_sort_by)));
        qa.addItem(UIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_name, State.SORT_BY_NAME)))
            .setSelected(state.sorting == State.SORT_BY_NAME);
        qa.addItem(UIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_last_visited, State.SORT_BY_LAST_VISITED)))
            .setSelected(state.sorting == State.SORT_BY_LAST_VISITED);
        qa.addItem(UIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_visits, State.SORT_BY_VISITS)))
            .setSelected(state.sorting == State.SORT_BY_VISITS);
        qa.show(v);
      }
    });

    // After a configuration change the retained State is reused, so the load is not started again;
    // its task is reattached so it reports to this new activity.
    Object retained = getLastCustomNonConfigurationInstance();
    if (retained != null && retained instanceof State) {
      state = (State) retained;
      state.attach(this);
    } else {
      // First start: the stored sort order, or by visits when none is stored, decides how the load
      // sorts.
      state = new State(this, PreferencesUtil.getInt(this, PREF_SORTING, State.SORT_BY_VISITS));
      state.task.execute();
    }
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // Unhooks the task from the activity being destroyed so results are not delivered to it;
    // attach in onCreate reconnects it.
    if (state != null)
      state.detach();
    return state;
  }

  @Override
  public void onTaskPreExecute(AsyncTaskExt<Void, List<BookmarkData>> task) {
  }

  @Override
  public void onTaskPostExecute(AsyncTaskExt<Void, List<BookmarkData>> task, List<BookmarkData> result, Throwable error) {
    // Three outcomes: an error is reported; a list is shown, or a no-bookmarks message when it is
    // empty; null, which BookmarksTask returns when the add-on check fails, shows the add-on
    // message and the buttons panel.
    if (error != null) {
      Utils.handleError(BookmarksMenuActivity.this, error, true, true);
    } else if (result != null) {
      this.result = result;
      if (result.size() > 0) {
        BookmarksAdapter adapter = new BookmarksAdapter(result);
        content.setAdapter(adapter);
        textTV.setVisibility(View.GONE);
      } else {
        textTV.setText(R.string.slottype_bookmarks_no);
        textTV.setVisibility(View.VISIBLE);
      }
    } else {
      textTV.setText(R.string.msg_personal_addon_needed);
      textTV.setVisibility(View.VISIBLE);
      findViewById(R.id.buttons).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sends the user to the store page of the personal add-on and closes the menu.
   */
  public void onInstall(View view) {
    IntentUtils.openMarket(this, PackageUtil.PACKAGE_PERSONAL);
    finish();
  }

  /**
   * Holds what must survive a configuration change: the current sort order and the load task.
   */
  public static class State {

    public static int SORT_BY_NAME = 1;
    public static int SORT_BY_LAST_VISITED = 2;
    public static int SORT_BY_VISITS = 3;

    protected int sorting = SORT_BY_VISITS;

    protected BookmarksTask task;

    public State(BookmarksMenuActivity activity, int sorting) {
      super();
      this.sorting = sorting;
      this.task = new BookmarksTask(activity, activity, sorting);
    }

    public void attach(BookmarksMenuActivity activity) {
      task.setListener(activity);
    }

    public void detach() {
      task.setListener(null);
    }

  }

  /**
   * Puts bookmarks ahead of other entries, then orders by the chosen criterion, with a
   * case-insensitive title as the tie-breaker.
   */
  public static class BookmarkDataComparator implements Comparator<BookmarkData> {

    protected int sorting;

    public BookmarkDataComparator(int sorting) {
      this.sorting = sorting;
    }

    @Override
    public int compare(BookmarkData v1, BookmarkData v2) {
      // Disagreement between equals and the comparison is only logged; the returned order is not
      // changed by this check.
      boolean equals = v1.equals(v2);
      int c = compareInner(v1, v2);
      if (equals && c != 0)
        Utils.logW(v1 + " equals to " + v2 + " compare is not 0");
      if (!equals && c == 0)
        Utils.logW(v1 + " not equals to " + v2 + " compare is 0");
      return c;
    }

    private int compareInner(BookmarkData v1, BookmarkData v2) {
      if (v1.isBookmark && !v2.isBookmark)
        return -1;
      else if (v2.isBookmark && !v1.isBookmark)
        return 1;
      else {
        int result = 0;
        if (sorting == State.SORT_BY_LAST_VISITED) {
          result = Utils.compare(v2.lastVisited, v1.lastVisited);
        } else if (sorting == State.SORT_BY_VISITS) {
          // Descending by visit count: with v1 at 3 visits and v2 at 7, the result is 4, so v1
          // sorts after v2.
          result = v2.visits - v1.visits;
        }

        // SORT_BY_NAME leaves result at 0, so name order comes from this line alone.
        if (result == 0) // Use title as secondary sort
          result = v1.title.compareToIgnoreCase(v2.title);

        return result;
      }
    }

  }

  public static class BookmarksTask extends AsyncTaskExt<Void, List<BookmarkData>> {

    protected int sorting;

    public BookmarksTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<BookmarkData>> listener, int sorting) {
      super(context, "", listener, true);
      this.sorting = sorting;
    }

    @Override
    protected List<BookmarkData> executeInBackground() throws Exception {
      // Stays null when the hasVersion check for the personal package fails, which the activity
      // shows as the add-on being needed.
      List<BookmarkData> result = null;
      if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 4, PackageUtil.PACKAGE_PERSONAL)) {
        result = ApiHandler.getPersonal(context).getBookmarks();
        // Sorting is done inside the load task, so the list reaches the activity already in the
        // requested order.
        Collections.sort(result, new BookmarkDataComparator(sorting));
      }
      return result;
    }
  }

  public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

    /**
     * Captured when the menu item is built, so it is null if the list had not been filled then; in
     * that case only the stored order changes.
     */
    protected BookmarksAdapter adapter = (BookmarksAdapter) content.getAdapter();

    protected int value;

    public SortTask(int nameRes, int value) {
      super(BookmarksMenuActivity.this, getString(nameRes), null, true);
      this.value = value;
      // The task is its own listener, so its completion handler below refreshes the list.
      setListener(this);
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
      if (error != null) {
        Utils.handleError(context, error, true, true);
      } else {
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }
    }

    @Override
    protected Void executeInBackground() throws Exception {
      // Updating state.sorting keeps the selected mark in the sort menu in step with the list.
      state.sorting = value;
      if (adapter != null)
        adapter.sort(new BookmarkDataComparator(value), false);
      // Stored so that the next time the menu opens, the load uses this order.
      PreferencesUtil.putInt(context, PREF_SORTING, value);
      return null;
    }

  }

  /**
   * Caches a row's child views so that getView does not look them up again for recycled rows.
   */
  public class ViewHolder {

    View view;

    ImageView image;

    TextView text;

    TextView url;

    public ViewHolder(View view) {
      super();
      this.view = view;
      image = (ImageView) view.findViewById(R.id.image);
      text = (TextView) view.findViewById(R.id.text);
      url = (TextView) view.findViewById(R.id.url);
    }

    public void fill(int position, BookmarkData item) {
      if (item.favicon != null)
        item.favicon.fillImageView(image);
      else
        image.setImageResource(R.drawable.empty);

      text.setText(item.title);
      // Bookmarks are drawn white and other entries blue.
      text.setTextColor(item.isBookmark ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_BLUE);
      url.setText(Utils.coalesce(item.url, ""));

      if (item.url != null) {
        final Intent launchIntent = IntentUtils.generateViewUrlIntent(item.url);
        UIUtil.startOnClick(view, launchIntent);
        // A long press offers a chooser, so the URL can be opened in an app other than the
        // default.
        view.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            QuickAction qa = new QuickAction(BookmarksMenuActivity.this);
            qa.addItem(UIUtil.toItem(v.getContext().getString(R.string.slottype_bookmarks_choose_browser),
                Intent.createChooser(launchIntent, null)));
            qa.show(v, true);
            return true;
          }

        });
      } else {
        // Recycled rows may still carry listeners from an earlier entry that had a URL, so they
        // are cleared here.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
      }
    }

  }

  public class BookmarksAdapter extends ArrayAdapterExt<BookmarkData> {

    public BookmarksAdapter(List<BookmarkData> items) {
      super(BookmarksMenuActivity.this, R.layout.item_widget_menu_bookmark, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      if (convertView == null) {
        // A new row gets its holder stored as the tag; a reused row fetches it back below.
        convertView = getLayoutInflater().inflate(R.layout.item_widget_menu_bookmark, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      BookmarkData item = getItem(position);
      holder.fill(position, item);

      return convertView;
    }

  }

}
