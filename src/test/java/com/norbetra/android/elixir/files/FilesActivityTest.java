/*
 * Drives the file browser and its picker variant as a user would: each test starts an activity on
 * a folder under the app's files directory, clicks rows found by their shown name, and reads back
 * the shown path and the row names. All tests share the tree that setUp lays down. After each
 * navigation the test calls settle() before it asserts anything. The file menu, the text viewer,
 * the sort choice and the back key are each reached through the views or the intents the
 * activities start.
 */
package com.norbetra.android.elixir.files;

import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.row;
import static com.norbetra.android.elixir.UserSteps.rows;
import static com.norbetra.android.elixir.UserSteps.settle;
import static com.norbetra.android.elixir.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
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

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {

    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tree built fresh for each test: the empty folder Beta, alpha/notes.txt of 11 bytes,
        // big.bin of 3 bytes and Readme.txt of 1 byte; the size-sorting test depends on these
        // sizes.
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
        // Default order: the parent entry, then folders, then files, each group by name ignoring
        // case. So alpha comes before Beta, and big.bin before Readme.txt, although 'R' sorts
        // before 'b' in plain character order.
        assertEquals(Arrays.asList("..", "alpha", "Beta", "big.bin", "Readme.txt"), names(activity));

        clickRow(activity, "alpha");
        settle();
        assertEquals(new File(root, "alpha").getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(Arrays.asList("..", "notes.txt"), names(activity));

        // Tapping a file opens its menu rather than the file itself; the view-as-text entry starts
        // the viewer, whose intent is then run in a separately built activity.
        clickRow(activity, "notes.txt");
        clickMenu(app.getString(R.string.files_view_file_as_text));
        Intent view = shadowOf(activity).getNextStartedActivity();
        ViewTextFileActivity viewer = Robolectric.buildActivity(ViewTextFileActivity.class, view).setup().get();
        settle();
        assertEquals("hello\nworld", viewer.text.getText().toString());

        // The parent entry leads back to the folder above.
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
        // In the picker a tap on a file ends the activity at once and returns the file's absolute
        // path.
        clickRow(picker, "notes.txt");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(root, "alpha/notes.txt").getAbsolutePath(),
                shadowOf(picker).getResultIntent().getStringExtra(FilesActivity.EXTRA_FILE_PATH));

        // With only-folders set, the result is the folder shown when OK is pressed, here Beta
        // after entering it.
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
        // zed.log has 10 bytes, so by size the files read zed.log (10), big.bin (3), Readme.txt
        // (1): largest first, while the folders stay ahead in name order.
        write(new File(root, "zed.log"), "0123456789");
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class,
                new Intent(app, FilesActivity.class).putExtra(FilesActivity.EXTRA_FILE_PATH, root.getPath())).setup().get();
        settle();
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.files_sort_by_size));
        settle();

        assertEquals(Arrays.asList("..", "alpha", "Beta", "zed.log", "big.bin", "Readme.txt"), names(activity));
        // The chosen sorting is stored under this preference key, so later listings use it too.
        assertEquals(FilesActivity.State.SORT_BY_SIZE, PreferencesUtil.getInt(app, "_prefFilesSorting", 0));

        // An empty file is added before entering alpha. By name, a.txt would come first; notes.txt
        // (11 bytes) ahead of a.txt (0) shows that the size order still holds in a folder listed
        // after the change.
        write(new File(root, "alpha/a.txt"), "");
        clickRow(activity, "alpha");
        settle();
        assertEquals(Arrays.asList("..", "notes.txt", "a.txt"), names(activity));
    }

    @Test
    public void startedOnAFileShowsItsFolderAndBackGoesToTheFoldersParent() throws Exception {
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class)
                .putExtra(FilesActivity.EXTRA_FILE_PATH, new File(root, "alpha/notes.txt").getPath())).setup().get();
        settle();
        assertEquals(new File(root, "alpha").getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());

        // Back goes up to the parent of the shown folder instead of leaving the activity, and that
        // parent is listed in its usual order.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(root.getAbsolutePath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(Arrays.asList("..", "alpha", "Beta", "big.bin", "Readme.txt"), names(activity));
    }

    /**
     * Creates any missing parent folders first, then writes the text as UTF-8, replacing any
     * earlier content.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Row names in their shown order, the parent entry included.
     */
    private static List<String> names(FilesActivity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.content)))
            names.add(text(row, R.id.name));
        return names;
    }

    private static void clickRow(FilesActivity activity, String name) {
        row(activity.findViewById(R.id.content), name).performClick();
    }
}
