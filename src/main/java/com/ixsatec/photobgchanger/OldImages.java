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
    GridView img_efcts;
    String arayNames[];
    ArrayList<Uri> arrayFiles = new ArrayList<Uri>();
    private InterstitialAd interstitial;

    /**
     * Shows the interstitial only once it has loaded; otherwise it just logs and returns.
     */
    public void displayInterstitialbac() {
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
        AdRequest aadRequest = new AdRequest.Builder().build();
        adView.loadAd(aadRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.adInter));
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new Addi_listener());


        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "stylus.otf");


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // This overrides the false set above, so the up arrow is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        View v = LayoutInflater.from(this).inflate(R.layout.titlebar, null);

        LinearLayout his = (LinearLayout) v.findViewById(R.id.his);
        TextView tst = (TextView) v.findViewById(R.id.tit_text);

        tst.setTypeface(myTypeface);

        his.setVisibility(8);
        // The second call wins, so the view ends invisible but still takes up its space in the
        // title bar.
        his.setVisibility(View.INVISIBLE);
        getSupportActionBar().setCustomView(v);

        img_efcts = (GridView) this.findViewById(R.id.grid_his);


        updateUI();


    }

    /**
     * Shows the interstitial as soon as it finishes loading, so it appears on this screen without
     * any call to displayInterstitialbac.
     */
    public class Addi_listener extends AdListener {
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitial.show();

        }
    }


    public File[] GetFiles(String DirectoryPath) {


        File f = new File(DirectoryPath);

        // Creates the folder and any missing parents before listing; an existing folder is left
        // unchanged.
        f.mkdirs();
        File[] file = f.listFiles();

        // With no folder to list (storage unavailable or not readable) there are no files.
        return file == null ? new File[0] : file;
    }

    public void getFileNames(File[] file) {
        // Sized to the listing, so an empty folder gives an empty name array and adds nothing to
        // arrayFiles.
        arayNames = new String[file.length];

        if (file.length != 0) {
            for (int i = 0; i < file.length; i++) {

                arrayFiles.add(Uri.parse(file[i].getName()));
                arayNames[i] = file[i].getName();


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


        // Both this and GetFiles use the same folder under the external storage root.
        File createDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Background_Changer/Images/");

        if (createDir.exists() == false) {
            createDir.mkdir();

        }

        File allfs[];
        allfs = GetFiles(Environment.getExternalStorageDirectory() + File.separator + "Background_Changer/Images/");
        getFileNames(allfs);
        img_efcts.setAdapter(new ListAdapterBit(allfs, this));
        // An empty folder leaves the grid empty, so the user gets a notice instead of a blank
        // screen.
        if (img_efcts.getCount() == 0) {
            showAlert();
        }

        img_efcts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // arayNames was filled from the same allfs array the adapter was built from, in
                // the same order, so the grid position arg2 picks the matching file name.
                File selectr = new File(Environment.getExternalStorageDirectory(), "Background_Changer/Images/" + arayNames[arg2]);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectr));
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));

            }
        });


    }

}
