/*
 * Robolectric tests of the history screen. It lists the files in Background_Changer/Images on
 * external storage in a grid, and a tap shares the tapped file through a chooser. With no images,
 * or with no folder to list, it shows an alert saying there are none.
 */
package com.ixsatec.photobgchanger;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldImagesTest {

    @Test
    public void gridShowsEachSavedImageAndATapSharesIt() throws Exception {
        File saved = Host.external("Background_Changer/Images");
        saved.mkdirs();
        // Two files named the way the editors name their saved PNGs.
        Host.photo(new File(saved, "0_1_1.PNG"), 40, 40, 0xFF00FF00, 1);
        Host.photo(new File(saved, "0_1_2.PNG"), 40, 40, 0xFFFF0000, 1);

        OldImages history = Robolectric.buildActivity(OldImages.class).setup().get();
        GridView grid = history.findViewById(R.id.grid_his);
        // No alert is shown when the folder holds files.
        assertEquals(2, grid.getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Position 1. The shared Uri must be a file Uri for the adapter's item at that position,
        // whatever order the files are listed in.
        grid.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile((File) grid.getAdapter().getItem(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyOrUnreadableFolderShowsTheAlert() throws Exception {
        // Nothing has been saved yet in this run.
        Robolectric.buildActivity(OldImages.class).setup();
        assertEquals("Currently you dont have any modified Images.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A file where the folder should be: there is no folder to list.
        File folder = Host.external("Background_Changer");
        // Each step must succeed. The deletes work only because the first build left an empty
        // Background_Changer/Images behind.
        assertTrue(new File(folder, "Images").delete() && folder.delete() && folder.createNewFile());
        // Clears the first alert, so the next check sees only the alert from the second build.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(OldImages.class).setup();
        assertEquals("Currently you dont have any modified Images.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
