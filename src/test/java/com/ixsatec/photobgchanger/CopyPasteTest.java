/*
 * Robolectric tests of the copy-paste editor. Photos are listed in the fake MediaStore, and
 * Host.ShadowMedia makes MediaStore.Images.Media.getBitmap really decode them. The tests check
 * that a gallery photo with MediaStore orientation 90 is shown turned and fitted to the view
 * height, and that strokes erase the right pixels both on screen and in the PNG that Done hands to
 * Sharing. They also check that a failed save is reported, and that a file which is no image
 * brings up the alert whose OK closes the editor.
 */
package com.ixsatec.photobgchanger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowMedia.class)
public class CopyPasteTest {

    Host.Media media;

    @Before
    public void setUp() {
        // Also makes AsyncTasks run at once. The provider is new for each test.
        media = Host.media();
    }

    static CopyPaste start(String path, boolean camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyPaste.class)
                .putExtra("Image_name", path).putExtra("From_Camera", camera).putExtra("Kitkat_Camera", camera);
        CopyPaste activity = Robolectric.buildActivity(CopyPaste.class, intent).setup().get();
        // Lets the results posted during loading reach the view.
        Host.idle();
        return activity;
    }

    @Test
    public void turnedGalleryPhotoIsErasedSavedAndShared() throws Exception {
        // The EXIF says normal and only the MediaStore row says 90, yet the shown photo turns out
        // taller than it is wide.
        String uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, 0xFF808080, 1), 90).toString();
        CopyPaste activity = start(uri, false);
        ImageView imgs = activity.findViewById(R.id.imgs);
        Bitmap shown = ((BitmapDrawable) imgs.getDrawable()).getBitmap();
        // Turned to 100x200, the photo is scaled to the activity's height.
        assertEquals(activity.height, shown.getHeight());
        assertTrue(shown.getWidth() < shown.getHeight());

        // The photo is centred in the wider view. The finger leaves the view and comes back
        // within one stroke.
        int left = (imgs.getWidth() - shown.getWidth()) / 2;
        Host.stroke(imgs, 40, true, left + 40, -5, left + 100);
        activity.findViewById(R.id.bt_done).performClick();
        Host.idle();

        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sharing.class.getName(), sharing.getComponent().getClassName());
        String path = sharing.getStringExtra("bitmap_changed");
        // The PNG lands under Background_Changer/Images on external storage.
        assertTrue(path.startsWith(Host.external("Background_Changer/Images/").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // (45, 40) lies on the erased line, (20, 8) lies left of it and above it, and (60, 80) was
        // never touched.
        assertEquals(0, Color.alpha(saved.getPixel(45, 40)));
        assertEquals(255, Color.alpha(saved.getPixel(20, 8)));
        assertEquals(255, Color.alpha(saved.getPixel(60, 80)));

        // Back from Sharing, the finger still erases.
        Host.stroke(imgs, 150, true, left + 40, left + 100);
        // shown was fetched before Done, so the strokes after Sharing still land on the bitmap the
        // view has shown from the start.
        assertEquals(0, Color.alpha(shown.getPixel(60, 150)));
    }

    @Test
    public void aPhotoAsWideAsTheScreenIsErasedAndAFailedSaveReported() throws Exception {
        // The photo is exactly as wide as the screen, width by width/2, so there is no margin.
        // View x 20 to 100 maps straight onto bitmap columns, and (60, 40) is erased.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        CopyPaste activity = start(media.add(Host.photo(Host.external("w.jpg"), width, width / 2, 0xFF808080, 1), 0).toString(), false);
        ImageView imgs = activity.findViewById(R.id.imgs);
        Host.stroke(imgs, 40, true, 20, 100);
        assertEquals(0, Color.alpha(((BitmapDrawable) imgs.getDrawable()).getBitmap().getPixel(60, 40)));

        // A file where the folder should be: the PNG cannot be written.
        assertTrue(Host.external("Background_Changer").createNewFile());
        activity.findViewById(R.id.bt_done).performClick();
        Host.idle();

        assertEquals("Image could not be saved!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileThatIsNoImageShowsTheMemoryAlertWhoseOkCloses() throws Exception {
        // Text bytes under a .jpg name, so decoding gives no bitmap.
        File text = Host.external("note.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no image");
        }
        CopyPaste activity = start(media.add(text, 0).toString(), false);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Memory Exceeds!", shadowOf(alert).getTitle().toString());
        // OK on the alert finishes the editor.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }
}
