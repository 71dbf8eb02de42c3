/*
 * Shows the image at the path in the bitmap_changed extra. The share button offers it to other
 * apps through a chooser that wraps an ACTION_SEND carrying a file Uri for that path.
 */
package com.ixsatec.photobgchanger;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class Sharing extends AppCompatActivity {

    /**
     * Kept for the click handler, which builds the stream Uri from it when the button is tapped.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);

        // The editors hand over the path of the PNG they have just saved.
        path = getIntent().getStringExtra("bitmap_changed");
        ((ImageView) findViewById(R.id.shared_image)).setImageBitmap(BitmapFactory.decodeFile(path));

        // decodeFile gives null for a missing or unreadable path, which leaves the image view
        // empty.
        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared as OldImages shares a saved image.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
            }
        });
    }
}
