/*
 * Robolectric tests of the launcher's round trips. A click starts a pick or a capture,
 * receiveResult hands back the outcome as the system would, and the next started activity is
 * checked for the right editor and extras. The camera test also writes a real photo at the path
 * the launcher chose and opens CopyPaste from the resulting intent to see the photo turned
 * upright. A cancelled result opens nothing, and the title-bar button opens the history.
 */
package com.ixsatec.photobgchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowMedia.class)
public class MainActivityTest {

    /**
     * Built anew for each test, since JUnit makes a new instance for each test method.
     */
    final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Clicks the button; gives the intent it starts for a result, a pick or a capture. */
    Intent click(int button) {
        launcher.findViewById(button).performClick();
        // Takes the intent off the queue of started activities, so after receiveResult the next
        // one taken is the editor's.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void galleryPickOpensBackgroundChangerWithThePickedUri() {
        // Only passed on as a string. No provider row is needed, because the editor itself is
        // never started here.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Intent pick = click(R.id.bg_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BackgroundChanger.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.toString(), editor.getStringExtra("Image_name"));
        assertFalse(editor.getBooleanExtra("From_Camera", true));
    }

    @Test
    public void cameraPhotoOpensCopyPasteTurnedUpright() throws Exception {
        // Registers the fake MediaStore and makes AsyncTasks run at once before CopyPaste loads.
        Host.media();
        Intent capture = click(R.id.cp_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The launcher names the file before the camera would run. The test plays the camera by
        // writing a photo there with EXIF 6, which asks for a 90-degree turn.
        File photo = new File(launcher.outputMedia.getPath());
        assertTrue(photo.getPath(), photo.getPath().matches(".*/Background_Changer/KitKat/\\d+_\\d+_\\d+_P\\.JPG"));
        Host.photo(photo, 200, 100, 0xFF808080, 6);
        // A capture result carries no data, so the launcher works from outputMedia instead.
        shadowOf(launcher).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CopyPaste.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("Image_name"));
        assertTrue(editor.getBooleanExtra("From_Camera", false) && editor.getBooleanExtra("Kitkat_Camera", false));
        CopyPaste copyPaste = Robolectric.buildActivity(CopyPaste.class, editor).setup().get();
        Host.idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) copyPaste.findViewById(R.id.imgs)).getDrawable()).getBitmap();
        // The 200x100 file shows taller than it is wide, so the EXIF turn was applied.
        assertTrue(shown.getHeight() > shown.getWidth());
    }

    @Test
    public void cancelledPickOpensNothing() {
        // A cancelled gallery result makes onActivityResult return before it builds any editor
        // intent.
        shadowOf(launcher).receiveResult(click(R.id.cp_gallery), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void historyOpensOldImages() {
        // The history button lives in the custom title view, so it is reached through the action
        // bar.
        launcher.getSupportActionBar().getCustomView().findViewById(R.id.his).performClick();
        assertEquals(OldImages.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
