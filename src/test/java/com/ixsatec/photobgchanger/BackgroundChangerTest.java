/*
 * Robolectric tests that drive the background editor as a user would. Each test puts a one-colour
 * JPEG into the fake MediaStore, starts the editor with the Image_name, From_Camera and
 * Kitkat_Camera extras and lets queued main-thread work run. It then draws with Host.stroke and
 * checks pixels of the shown or saved bitmap. The tests cover the storage-permission request
 * before loading, erase and brush strokes, saving through Done into Sharing, a failed save, a
 * missing MediaStore row, reset, the magnifier and the turning of camera photos by EXIF.
 */
package com.ixsatec.photobgchanger;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChangerTest {

    /**
     * Mid grey, so each colour channel is 128. Comparisons against it allow 3 for JPEG rounding.
     */
    static final int GRAY = 0xFF808080;
    Host.Media media;

    @Before
    public void setUp() {
        // A new provider for each test, so the first photo added gets id 0 and an id such as 9 has
        // no row.
        media = Host.media();
    }

    /**
     * Granting before setup means the editor finds both storage permissions already held. Without
     * the grant it asks for them, as the first test checks.
     */
    BackgroundChanger start(String path, boolean camera, boolean granted) {
        if (granted) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundChanger.class)
                .putExtra("Image_name", path).putExtra("From_Camera", camera).putExtra("Kitkat_Camera", camera);
        BackgroundChanger activity = Robolectric.buildActivity(BackgroundChanger.class, intent).setup().get();
        // Runs the main-thread work the editor queued while loading, so the photo is on screen
        // before the test touches it.
        Host.idle();
        return activity;
    }

    /**
     * Null while nothing has been loaded into the view.
     */
    static Bitmap shown(BackgroundChanger activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgs)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void loadsTheGalleryPhotoScaledToTheScreenOnceStorageIsGranted() throws Exception {
        // A 200 by 100 photo with EXIF code 1, which means normal, listed in the MediaStore with
        // orientation 0.
        Uri uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, GRAY, 1), 0);
        BackgroundChanger activity = start(uri.toString(), false, false);

        // Without storage permission the editor asks with request code 100 and shows nothing.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shown(activity));
        ((SeekBar) activity.findViewById(R.id.eraseTip)).setProgress(30);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(activity.permissions);
        // The grant is made first and then the result is delivered, as the system would deliver
        // it; this is what makes the editor load.
        activity.onRequestPermissionsResult(100, activity.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();

        // The 2:1 photo is scaled to the activity's width: on a 480-wide screen the 200x100 photo
        // would show at 480x240.
        assertEquals(activity.width, shown(activity).getWidth());
        assertEquals(activity.width / 2, shown(activity).getHeight());
    }

    @Test
    public void eraseAndBrushStrokesAreSavedByDoneThenShared() throws Exception {
        Uri uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, GRAY, 1), 0);
        BackgroundChanger activity = start(uri.toString(), false, true);
        ImageView imgs = activity.findViewById(R.id.imgs);

        ((SeekBar) activity.findViewById(R.id.eraseTip)).setProgress(30);
        // An erase stroke along y 40 from x 20 to 100, lifted at the end.
        Host.stroke(imgs, 40, true, 20, 100);
        activity.findViewById(R.id.bt_brush).performClick();
        // The colour swatch shows only while the brush is selected, and its dialog's picker sets
        // the brush colour.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_shower).getVisibility());
        activity.findViewById(R.id.color_shower).performClick();
        ((ColorPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).setColor(Color.BLUE);
        // The same stroke drawn with the blue brush at y 120.
        Host.stroke(imgs, 120, true, 20, 100);
        activity.findViewById(R.id.bt_eraser).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.color_shower).getVisibility());
        // Done writes the edited bitmap to a PNG and starts Sharing with its path; idle lets this
        // finish.
        activity.findViewById(R.id.bt_done).performClick();
        Host.idle();

        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sharing.class.getName(), sharing.getComponent().getClassName());
        String path = sharing.getStringExtra("bitmap_changed");
        // The file is named with three groups of digits joined by underscores and sits under
        // Background_Changer/Images.
        assertTrue(path, path.matches(".*/Background_Changer/Images/\\d+_\\d+_\\d+\\.PNG"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // y 52 lies 12 pixels below the erase line and is still transparent, so the stroke has
        // width. y 80 was never touched and keeps its grey.
        assertEquals(0, Color.alpha(saved.getPixel(60, 40)));
        assertEquals(0, Color.alpha(saved.getPixel(60, 52)));
        assertTrue(Color.blue(saved.getPixel(60, 120)) > 200 && Color.red(saved.getPixel(60, 120)) < 160);
        assertEquals(255, Color.alpha(saved.getPixel(60, 80)));
        assertEquals(128, Color.blue(saved.getPixel(60, 80)), 3);

        // Sharing is built from the very intent Done started, so it reads the extras the editor
        // passed.
        Sharing screen = Robolectric.buildActivity(Sharing.class, sharing).setup().get();
        Bitmap shownThere = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.shared_image)).getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), shownThere.getWidth());
        screen.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back from Sharing, the finger still erases.
        Host.stroke(imgs, 150, true, 20, 100);
        // Erasing still works on the on-screen bitmap after Done: pixel (60, 150) turns
        // transparent.
        assertEquals(0, Color.alpha(shown(activity).getPixel(60, 150)));
    }

    @Test
    public void aSaveThatFailsIsReportedAndNotShared() throws Exception {
        Uri uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, GRAY, 1), 0);
        BackgroundChanger activity = start(uri.toString(), false, true);
        // A file where the folder should be: the PNG cannot be written.
        assertTrue(Host.external("Background_Changer").createNewFile());

        activity.findViewById(R.id.bt_done).performClick();
        Host.idle();

        assertEquals("Image could not be saved!", ShadowToast.getTextOfLatestToast());
        // A failed save shows the toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoThatIsGoneShowsTheAlert() {
        // Id 9 has no row in the fresh provider, so the photo cannot be found. The editor reports
        // this with the Memory Exceeds alert and shows nothing.
        BackgroundChanger activity = start(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/9", false, true);

        assertEquals("Memory Exceeds!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shown(activity));
    }

    @Test
    public void resetReloadsThePhotoWithoutTheStrokes() throws Exception {
        Uri uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, GRAY, 1), 0);
        BackgroundChanger activity = start(uri.toString(), false, true);
        Host.stroke(activity.findViewById(R.id.imgs), 40, true, 20, 100);
        // Checked before reset, so the opaque pixel afterwards shows that the reset undid the
        // stroke.
        assertEquals(0, Color.alpha(shown(activity).getPixel(60, 40)));

        activity.findViewById(R.id.bt_reset).performClick();
        Host.idle();

        // Reset reloads the photo at screen width, as on the first load.
        assertEquals(activity.width, shown(activity).getWidth());
        assertEquals(255, Color.alpha(shown(activity).getPixel(60, 40)));
    }

    @Test
    public void magnifierFollowsTheFingerUntilZoomIsToggled() throws Exception {
        Uri uri = media.add(Host.photo(Host.external("p.jpg"), 200, 100, GRAY, 1), 0);
        BackgroundChanger activity = start(uri.toString(), false, true);
        ImageView imgs = activity.findViewById(R.id.imgs);

        // The finger stays down: the magnifier shows, and over grey its top-left pixel is grey.
        Host.stroke(imgs, 40, false, 20, 100);
        assertEquals(View.VISIBLE, activity.mMagnify.getVisibility());
        assertEquals(128, Color.red(((BitmapDrawable) activity.mMagnify.getDrawable()).getBitmap().getPixel(0, 0)), 3);
        // Lifting the finger hides the magnifier again.
        Host.stroke(imgs, 40, true, 100, 100);
        assertEquals(View.GONE, activity.mMagnify.getVisibility());

        // After the zoom toggle, a finger held down no longer shows the magnifier.
        activity.findViewById(R.id.bt_zoom).performClick();
        Host.stroke(imgs, 40, false, 20, 100);
        assertEquals(View.GONE, activity.mMagnify.getVisibility());
    }

    @Test
    public void cameraPhotoIsTurnedUprightAndErasedUnderTheFinger() throws Exception {
        // EXIF code 6 asks for a 90-degree turn, so the 200x100 file shows as 100 wide and 200
        // high.
        File photo = Host.photo(Host.external("c.jpg"), 200, 100, GRAY, 6);
        BackgroundChanger activity = start(photo.getAbsolutePath(), true, true);
        ImageView imgs = activity.findViewById(R.id.imgs);

        Bitmap bitmap = shown(activity);
        assertTrue(bitmap.getHeight() > bitmap.getWidth());

        // The upright photo is narrower than the view and centred in it. The finger leaves the
        // view and comes back within one stroke.
        int left = (imgs.getWidth() - bitmap.getWidth()) / 2;
        Host.stroke(imgs, 40, true, left + 40, -5, left + 100);
        // Column 45 lies on the stroke at y 40. Pixel (20, 8) is left of the stroke and 32 rows
        // above it, so it stays opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(45, 40)));
        assertEquals(255, Color.alpha(bitmap.getPixel(20, 8)));
    }
}
