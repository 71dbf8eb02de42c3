/*
 * Launcher screen: each of the four photo buttons starts a gallery pick or a camera capture for a
 * result and remembers which editor to open, while the title-bar history button opens OldImages
 * directly. onActivityResult then starts the remembered editor with the image's location in
 * Image_name and the From_Camera flag. The two fields carry state from onClick to
 * onActivityResult: editor holds the chosen screen, and outputMedia holds the capture file, named
 * before the camera starts and read back when its result arrives.
 */
package com.ixsatec.photobgchanger;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

/** The launcher: opens a gallery or camera photo in either editor, and the history. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes. onActivityResult treats any code other than GALLERY_KITKAT as a capture.
     */
    public int CAMERA_KITKAT = 1, GALLERY_KITKAT = 3;

    public Uri outputMedia;
    /**
     * Set in onClick and read in onActivityResult: the bg_ buttons choose BackgroundChanger, the
     * cp_ buttons CopyPaste.
     */
    Class<?> editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The title bar is inflated without a parent, so its history button is reached through the
        // action bar's custom view, not through this activity's findViewById.
        View v = LayoutInflater.from(this).inflate(R.layout.titlebar, null);
        ((TextView) v.findViewById(R.id.tit_text)).setTypeface(Typeface.createFromAsset(getAssets(), "stylus.otf"));
        v.findViewById(R.id.his).setOnClickListener(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v);

        findViewById(R.id.bg_gallery).setOnClickListener(this);
        findViewById(R.id.bg_camera).setOnClickListener(this);
        findViewById(R.id.cp_gallery).setOnClickListener(this);
        findViewById(R.id.cp_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.his) {
            startActivity(new Intent(this, OldImages.class));
            return;
        }
        editor = (id == R.id.bg_gallery || id == R.id.bg_camera) ? BackgroundChanger.class : CopyPaste.class;
        if (id == R.id.bg_gallery || id == R.id.cp_gallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_KITKAT);
        } else {
            // Must run before the capture intent is built, because that intent passes outputMedia
            // to the camera as its output target.
            SaveImageKit();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, outputMedia), CAMERA_KITKAT);
        }
    }

    /** Names the camera's photo file, Background_Changer/KitKat/<month>_<day>_<millis>_P.JPG, in outputMedia. */
    public void SaveImageKit() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the third month gives 2. The millis part keeps names
        // from the same day apart.
        String session = c.get(Calendar.MONTH) + "_" + c.get(Calendar.DAY_OF_MONTH) + "_" + c.getTimeInMillis();
        File direct = new File(Environment.getExternalStorageDirectory() + "/Background_Changer/KitKat/");
        direct.mkdirs();
        outputMedia = Uri.fromFile(new File(direct, session + "_P.JPG"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures start nothing, and data may then be null.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent edit = new Intent(this, editor);
        if (requestCode == GALLERY_KITKAT) {
            // The gallery's content Uri is passed on as a string, not as a file path.
            edit.putExtra("Image_name", data.getData().toString());
            edit.putExtra("From_Camera", false);
        } else {
            // outputMedia is a file Uri, so getPath gives the plain file path that the editor
            // receives.
            edit.putExtra("Image_name", outputMedia.getPath());
            edit.putExtra("From_Camera", true);
            edit.putExtra("Kitkat_Camera", true);
        }
        startActivity(edit);
    }
}
