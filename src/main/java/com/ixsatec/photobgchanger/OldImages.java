/*
 * Lists the images saved in the Background_Changer/Images folder on external storage as a grid,
 * and lets the user share any one of them. onCreate loads a banner ad and an interstitial ad, sets
 * up a custom title bar, then calls updateUI. updateUI makes sure the folder exists, reads its
 * files through GetFiles, records their names in getFileNames and gives the same array to the grid
 * adapter. The names array is state shared with the grid's click handler, which reads it by
 * position to rebuild the chosen file's path and send it to a share chooser. An empty folder shows
 * an alert instead.
 */
package com.ixsatec.photobgchanger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class OldImages extends AppCompatActivity {
    GridView grid_his;
    /**
     * Holds the file names in the order listFiles returned them. It is rebuilt on each
     * getFileNames call and is indexed by grid position.
     */
    String arrayNames[];
    ArrayList<Uri> arrayFiles = new ArrayList<Uri>();
    private InterstitialAd interstitial;

    /**
     * Shows the interstitial only if its load has already finished. Otherwise it just logs, and
     * nothing is queued to show later.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Log.i("Loading....", "");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activ_history);

        AdView adView = (AdView) this.findViewById(R.id.adViewa);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.adInter));
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitial.loadAd(adRequest);
        // This listener shows the ad in onAdLoaded, so the interstitial appears on its own as soon
        // as loading ends.
        interstitial.setAdListener(new InterstitialListener());


        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "stylus.otf");


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        View v = LayoutInflater.from(this).inflate(R.layout.titlebar, null);

        LinearLayout his = (LinearLayout) v.findViewById(R.id.his);
        TextView titleText = (TextView) v.findViewById(R.id.tit_text);

        titleText.setTypeface(myTypeface);

        his.setVisibility(View.GONE);
        // The later call wins, so the layout ends up hidden but still takes its space in the title
        // bar.
        his.setVisibility(View.INVISIBLE);
        getSupportActionBar().setCustomView(v);

        grid_his = (GridView) this.findViewById(R.id.grid_his);


        updateUI();


    }

    /**
     * Shows the interstitial as soon as it finishes loading, so it appears on this screen without
     * any call to displayInterstitial.
     */
    public class InterstitialListener extends AdListener {
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitial.show();

        }
    }


    public File[] GetFiles(String DirectoryPath) {


        File f = new File(DirectoryPath);

        // Creates the folder and any missing parent folders before listing it, so a first run
        // lists an empty folder rather than nothing.
        f.mkdirs();
        File[] file = f.listFiles();

        // With no folder to list (storage unavailable or not readable) there are no files.
        return file == null ? new File[0] : file;
    }

    public void getFileNames(File[] file) {
        // The array is sized to the input, so an empty file array gives an empty names array and
        // the loop is skipped.
        arrayNames = new String[file.length];

        if (file.length != 0) {
            for (int i = 0; i < file.length; i++) {

                arrayFiles.add(Uri.parse(file[i].getName()));
                arrayNames[i] = file[i].getName();


            }
        }
    }

    public void showAlert() {
        new AlertDialog.Builder(this).setTitle("Photo Background").setMessage("Currently you dont have any modified Images.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public void updateUI() {


        File createDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Background_Changer/Images/");

        if (createDir.exists() == false) {
            // mkdir creates only the last folder level. GetFiles then calls mkdirs on the same
            // path, which also creates any missing parents.
            createDir.mkdir();

        }

        File allFiles[];
        allFiles = GetFiles(Environment.getExternalStorageDirectory() + File.separator + "Background_Changer/Images/");
        getFileNames(allFiles);
        grid_his.setAdapter(new ListAdapterBit(allFiles, this));
        // A count of zero means the folder holds no files, so the user gets the alert instead of a
        // blank grid.
        if (grid_his.getCount() == 0) {
            showAlert();
        }

        grid_his.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // arrayNames was filled from the same allFiles array the adapter was built from, in
                // the same order, so the grid position picks the matching file name.
                File selected = new File(Environment.getExternalStorageDirectory(), "Background_Changer/Images/" + arrayNames[position]);
                sharingIntent.setType("image/jpeg");
                // The file Uri points at the path on external storage, so the receiving app reads
                // the image from that location.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selected));
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));

            }
        });


    }

}
