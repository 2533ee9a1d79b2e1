/*
 * Reads system properties to choose the activity class, the resource qualifiers, the intent action
 * and the PNG path, using the default in each getProperty call when a property is unset. It builds
 * and sets up that activity and writes its decor view as an indented text tree. It then draws the
 * view into an ARGB bitmap saved as a PNG and tears the activity down.
 */
package com.norbetra.android.elixir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts an activity for a person: mvn -q test -Dtest=Launch [-Dactivity=com.norbetra.android.elixir.MainActivity]
 * [-Daction=...] [-Dqualifiers=w360dp-h640dp-xhdpi] [-Dscreenshot=target/screenshot.png]. Prints the visible views
 * with their texts and writes a PNG of the window. Surefire's plain run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "com.norbetra.android.elixir.MainActivity");
        String qualifiers = System.getProperty("qualifiers", "");
        // Qualifiers affect the activity's resources only when they are set before the activity is
        // built, so this step comes first.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        // Class.forName throws when the class does not exist, and asSubclass throws
        // ClassCastException when it is not an Activity; either one fails the run.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) intent.setAction(action);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the work posted during setup, so the dump and the drawing show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = controller.get().getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")\n");
        dump(root, 0, out);
        System.out.print(out);
        // Bitmap.createBitmap rejects a zero width or height, so a window with no size fails here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        // Creates the parent directories of the chosen path, such as target/, before the stream
        // opens.
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + png);
        // Takes the activity through the rest of its lifecycle so that its teardown code runs as
        // well.
        controller.pause().stop().destroy();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so INVISIBLE and
        // GONE views leave no line.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, which is a
                // RuntimeException, for an id with no resource entry; the hex id is printed
                // instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each level adds two spaces, so depth 2 puts four spaces before the class name.
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
        }
    }
}
