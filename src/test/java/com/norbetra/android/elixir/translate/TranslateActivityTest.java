/*
 * Robolectric test that opens the translate screen through the main tile helper with a browser and
 * market installed, presses its open button and checks the view intent the screen launches.
 */
package com.norbetra.android.elixir.translate;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.installBrowserAndMarket;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    /** the Translate tile's button opens the translation site in the browser. */
    @Test
    public void translateTileOpensTheTranslationSite() {
        installBrowserAndMarket();
        TranslateActivity translate = startFromTile(R.string.main_translate, 0, TranslateActivity.class).get();
        clickButton(translate, R.string.button_open);
        // getNextStartedActivity returns null when nothing was started, so a button that launched
        // nothing fails on the getAction call below rather than on an assertion.
        Intent browse = shadowOf(translate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://crowdin.net/project/elixir", browse.getDataString());
    }
}
