/*
 * Wallpaper menu for a widget. It lists recently used images and offers buttons for the system
 * chooser, the live wallpaper chooser, clearing the wallpaper, or picking a custom image. Recent
 * URIs are stored as one "|"-separated preference string. Tapping a recent entry, or returning
 * from the image picker, runs SetWallpaperTask, which loads the bitmap and sets it as the
 * wallpaper. onTaskPostExecute then moves that URI to the front of the recent list, saves at most
 * five entries and closes. Long-pressing an entry removes it from both the list and the
 * preference.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class WallpaperMenuActivity extends ActivityExt implements AsyncTaskExtListener<Void, Uri>
{

    public static int REQ_PICK_IMAGE = 1;

    public static String PREF_RECENT_URIS = "_wallpaperRecentUris";

    /**
     * Most recent first; it mirrors the stored preference and is the list both the long-press
     * removal and the post-wallpaper update rewrite.
     */
    public LinkedList<String> recentUris = new LinkedList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ApiHandler.getUI(this).setFinishOnTouchOutside();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_menu_wallpaper);

        final List<ImageUri> items = new LinkedList<WallpaperMenuActivity.ImageUri>();

        String recentUrisString = PreferencesUtil.getString(this, PREF_RECENT_URIS);
        // A missing or empty preference leaves the recent list empty, so only the buttons are
        // useful.
        if (Utils.notEmpty(recentUrisString))
        {
            StringTokenizer st = new StringTokenizer(recentUrisString, "|");
            while (st.hasMoreTokens())
                recentUris.add(st.nextToken());
        }

        for (String recentUri : recentUris)
            items.add(new ImageUri(recentUri));

        final ArrayAdapterExt<ImageUri> adapter = new ArrayAdapterExt<ImageUri>(this, R.layout.item_list, items);
        ListView content = (ListView)findViewById(R.id.content);
        content.setAdapter(adapter);

        content.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ImageUri item = (ImageUri)parent.getItemAtPosition(position);
                new SetWallpaperTask(item.uri).execute();
            }

        });

        content.setOnItemLongClickListener(new OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                ImageUri item = (ImageUri)parent.getItemAtPosition(position);
                // Removes by the stored string and saves the shortened list right away, so the
                // deletion survives even if no wallpaper is set afterwards.
                recentUris.remove(item.uriString);
                PreferencesUtil.putString(WallpaperMenuActivity.this, PREF_RECENT_URIS, StringUtil.toString("|", recentUris));
                items.remove(item);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the image picker is handled, and a result without a URI is
        // ignored.
        if (resultCode == RESULT_OK)
            if (requestCode == REQ_PICK_IMAGE)
            {
                Uri uri = data.getData();
                if (uri != null)
                    new SetWallpaperTask(data.getData()).execute();
            }
    }

    public void onSystem(View view)
    {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The menu closes only if the chooser could be started.
        if (IntentUtils.startActivity(this, intent))
            finish();
    }

    public void onClear(View view)
    {
        try
        {
            WallpaperManager manager = (WallpaperManager)getSystemService(Context.WALLPAPER_SERVICE);
            manager.clear();
            finish();
        }
        catch (Throwable t)
        {
            // A failure to clear is reported and the menu stays open.
            Utils.handleError(this, t, false, true);
        }
    }

    public void onLive(View view)
    {
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (IntentUtils.startActivity(this, intent))
            finish();
    }

    public void onCustom(View view)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picked image arrives in onActivityResult under REQ_PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, getText(R.string.param_image)), REQ_PICK_IMAGE);
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, Uri> task)
    {

    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, Uri> task, Uri result, Throwable ex)
    {
        if (ex != null)
            Utils.handleError(this, ex, true, true);
        else
        {
            File file = IOUtil.getRealPathFromImageURI(this, result);
            // Prefers a file URI when the picked content resolves to an existing file, and
            // otherwise keeps the URI as given.
            String uriString = ((file != null) && file.exists() ? Uri.fromFile(file) : result).toString();

            // Removing before addFirst keeps each URI once: with [a, b, c] and b chosen, the list
            // becomes [b, a, c].
            recentUris.remove(uriString);
            recentUris.addFirst(uriString);

            // Only the first five entries are saved; for example, six entries after adding store
            // the newest five.
            PreferencesUtil.putString(this, PREF_RECENT_URIS, StringUtil.toString("|", recentUris.subList(0, Math.min(5, recentUris.size()))));
            finish();
        }
    }

    public class SetWallpaperTask extends AsyncTaskExt<Void, Uri>
    {

        protected Uri uri;

        public SetWallpaperTask(Uri uri)
        {
            super(WallpaperMenuActivity.this, "", WallpaperMenuActivity.this, true);
            this.uri = uri;
        }

        @Override
        protected Uri executeInBackground() throws Exception
        {
            Bitmap bitmap = BitmapUtil.loadBitmap(context, uri);
            // If the bitmap cannot be loaded, the wallpaper stays unchanged but the URI is still
            // returned, so it is still added to the recent list.
            if (bitmap != null)
            {
                WallpaperManager manager = (WallpaperManager)WallpaperMenuActivity.this.getSystemService(Context.WALLPAPER_SERVICE);
                manager.setBitmap(bitmap);
            }
            return uri;
        }
    }

    protected static class ImageUri
    {
        protected String uriString;
        protected Uri uri;

        public ImageUri(String uriString)
        {
            this.uriString = uriString;
            this.uri = Uri.parse(uriString);
        }

        @Override
        public String toString()
        {
            // Each recent entry is labelled by the last segment of its URI path.
            return uri.getLastPathSegment();
        }
    }

}
