package com.norbetra.android.elixir.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {

    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "browse");
        new File(root, "Beta").mkdirs();
        write(new File(root, "alpha/notes.txt"), "hello\nworld");
        write(new File(root, "big.bin"), "123");
        write(new File(root, "Readme.txt"), "r");
    }

    @Test
    public void foldersAreListedAndEnteredAndATextFileOpens() throws Exception {
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class,
                new Intent(app, FilesActivity.class).putExtra(FilesActivity.EXTRA_FILE_PATH, root.getPath())).setup().get();
        settle();

        assertEquals(root.getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(Arrays.asList("..", "alpha", "Beta", "big.bin", "Readme.txt"), names(activity));

        clickRow(activity, "alpha");
        settle();
        assertEquals(new File(root, "alpha").getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(Arrays.asList("..", "notes.txt"), names(activity));

        clickRow(activity, "notes.txt");
        clickPopupItem(app.getString(R.string.files_view_file_as_text));
        Intent view = shadowOf(activity).getNextStartedActivity();
        ViewTextFileActivity viewer = Robolectric.buildActivity(ViewTextFileActivity.class, view).setup().get();
        settle();
        assertEquals("hello\nworld", viewer.text.getText().toString());

        clickRow(activity, "..");
        settle();
        assertEquals(root.getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void pickReturnsThePathOfAFileOrOfTheShownFolder() throws Exception {
        PickFileActivity picker = Robolectric.buildActivity(PickFileActivity.class,
                new Intent(app, PickFileActivity.class).putExtra(FilesActivity.EXTRA_FILE_PATH, root.getPath())).setup().get();
        settle();
        clickRow(picker, "alpha");
        settle();
        clickRow(picker, "notes.txt");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(root, "alpha/notes.txt").getAbsolutePath(),
                shadowOf(picker).getResultIntent().getStringExtra(FilesActivity.EXTRA_FILE_PATH));

        PickFileActivity folders = Robolectric.buildActivity(PickFileActivity.class,
                new Intent(app, PickFileActivity.class).putExtra(FilesActivity.EXTRA_FILE_PATH, root.getPath())
                        .putExtra(FilesActivity.EXTRA_ONLY_FOLDERS, true)).setup().get();
        settle();
        clickRow(folders, "Beta");
        settle();
        folders.findViewById(R.id.button_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(new File(root, "Beta").getAbsolutePath(),
                shadowOf(folders).getResultIntent().getStringExtra(FilesActivity.EXTRA_FILE_PATH));
    }

    @Test
    public void sortingBySizeKeepsFoldersFirstAndIsKept() throws Exception {
        write(new File(root, "zed.log"), "0123456789");
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class,
                new Intent(app, FilesActivity.class).putExtra(FilesActivity.EXTRA_FILE_PATH, root.getPath())).setup().get();
        settle();
        activity.findViewById(R.id.icon_list).performClick();
        clickPopupItem(app.getString(R.string.files_sort_by_size));
        settle();

        assertEquals(Arrays.asList("..", "alpha", "Beta", "zed.log", "big.bin", "Readme.txt"), names(activity));
        assertEquals(FilesActivity.State.SORT_BY_SIZE, PreferencesUtil.getInt(app, "_prefFilesSorting", 0));

        write(new File(root, "alpha/a.txt"), "");
        clickRow(activity, "alpha");
        settle();
        assertEquals(Arrays.asList("..", "notes.txt", "a.txt"), names(activity));
    }

    /** Lets background tasks finish and their results reach the screen. */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> drain = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(drain);
            drain.get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes("UTF-8"));
        }
    }

    private static List<String> names(FilesActivity activity) {
        ListView list = activity.findViewById(R.id.content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        return names;
    }

    private static void clickRow(FilesActivity activity, String name) {
        ListView list = activity.findViewById(R.id.content);
        int position = names(activity).indexOf(name);
        list.getAdapter().getView(position, null, list).performClick();
    }

    private void clickPopupItem(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.popup_content);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof TextItem && text.contentEquals(((TextItem) item).text)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + text);
    }
}
