/*
 * Loads one photo, turns it upright, scales it to the screen and lets the user drag a finger to
 * erase pixels to transparency or paint them in a chosen colour, then saves the result as a PNG
 * and opens Sharing with its path. onCreate reads the intent extras and screen size and calls
 * startdisplay, which wires the controls and starts bitmap_load. That task decodes through
 * getBitmapFromUri on a background thread, then scaleImage makes a mutable scaled copy and binds
 * mCanvas and paint to it. Touches go through projectXY into bitmap space and drawPathOnTouch
 * strokes into that same bitmap, so mCanvas and paint must exist, meaning a load has finished,
 * before drawing works. Done runs bitmap_save, which calls SaveImage.
 */
package com.ixsatec.photobgchanger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;

import fr.elbaquero.magnifyingview.MagnifyingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class CopyPaste extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * The view that shows scaledBitmap; touch points on it are mapped into that bitmap, and the
     * save reads the bitmap back from its drawable.
     */
    private ImageView drawing;
    /**
     * Mutable, upright and scaled copy of the photo that mCanvas draws into, so each stroke
     * changes the very pixels the view shows and the save writes.
     */
    Bitmap scaledBitmap;
    /**
     * Blank ARGB_8888 bitmap of scaledBitmap's size, rebuilt on each load and set to null when
     * Done is pressed.
     */
    Bitmap transparent;
    /**
     * Decoded, upright photo handed from bitmap_load's background step to onPostExecute; null
     * before a load and after a failed one.
     */
    Bitmap input;

    /**
     * Screen size in pixels, read in onCreate; width also serves as the bounding square when the
     * image is reset.
     */
    int width;
    int height;
    boolean dest = false;
    /**
     * Name of the last PNG as month_day_millis; Calendar.MONTH counts from 0, so January gives 0.
     */
    String session = "";

    /**
     * Bitmap-space end of the previous stroke segment; set on ACTION_DOWN and moved forward by
     * each segment drawn on ACTION_MOVE.
     */
    Point lastPoint;

    /**
     * Bounds of the current stroke in view pixels, set to the touch point on each ACTION_DOWN and
     * widened by each move.
     */
    private int leftX = 0;
    private int rightX = 0;
    private int upY = 0;
    private int downY = 0;

    /**
     * Absolute path of the PNG written by SaveImage, or null when writing failed; bitmap_save
     * reads it to choose between the error toast and Sharing.
     */
    String outpath;
    LinearLayout direc;

    public int CAMERA_KITKAT = 1;
    public int CAMERA_OTHER = 2;
    public int GALLERY_KITKAT = 3;
    public int GALLERY_OTHER = 4;

    /**
     * Image_name extra: a Uri string for a gallery image, a plain file path for a camera shot.
     */
    String path = "";
    private Uri fileUri;

    boolean fromCamera;
    boolean kitKatCam = false;

    /**
     * File Uri chosen by SaveImageKit; only the name and folder are set up, no file is written.
     */
    public Uri outputMedia;
    public int scaledHeight;
    public int scaledWidth;

    /**
     * Magnifier attached to drawing by each successful load; null until the first load finishes.
     */
    MagnifyingView mMagnify;
    ImageView color_shower;
    SeekBar mEraserTip;
    Uri imageUri;
    /**
     * Set to true when decoding throws, so onPostExecute shows the alert instead of the image.
     */
    Boolean selectChange = false;

    /**
     * When true the magnifier is neither moved nor stopped by touches; bt_zoom flips it.
     */
    Boolean zoomToggle = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent got = getIntent();
        path = got.getStringExtra("Image_name");
        fromCamera = got.getBooleanExtra("From_Camera", false);
        kitKatCam = got.getBooleanExtra("Kitkat_Camera", false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        setContentView(R.layout.activity_processing);
        startdisplay();

    }

    /**
     * Set to true when decoding runs out of memory; neither this flag nor selectChange is set back
     * to false anywhere in this class.
     */
    boolean outMem = false;

    public void change_Layout() {
    }

    /**
     * GONE is applied last, so the swatch is hidden and takes no layout space.
     */
    public void madeInvisible() {
        color_shower.setVisibility(View.INVISIBLE);
        color_shower.setVisibility(View.GONE);
    }

    /**
     * true makes drawPathOnTouch clear pixels, false makes it paint color_brush.
     */
    boolean eraser = true;
    /**
     * Brush colour as an ARGB int; 0 is transparent black, which drawPathOnTouch paints as opaque
     * black because it forces alpha to 255.
     */
    int color_brush = 0;

    /**
     * Binds the buttons, fonts, swatch and stroke-width bar, prepares drawing for touch, then
     * starts the first load sized to the screen.
     */
    public void startdisplay() {

        direc = (LinearLayout) findViewById(R.id.directions);

        eraser = true;

        findViewById(R.id.bt_reset).setOnClickListener(this);
        findViewById(R.id.bt_done).setOnClickListener(this);
        findViewById(R.id.bt_zoom).setOnClickListener(this);
        findViewById(R.id.bt_eraser).setOnClickListener(this);

        findViewById(R.id.bt_brush).setOnClickListener(this);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "stylus.otf");
        TextView zm = (TextView) findViewById(R.id.d_zoomText);
        zm.setTypeface(myTypeface);
        TextView bh = (TextView) findViewById(R.id.d_brushText);
        bh.setTypeface(myTypeface);
        TextView dn = (TextView) findViewById(R.id.d_doneText);
        dn.setTypeface(myTypeface);
        TextView et = (TextView) findViewById(R.id.d_eraserText);
        et.setTypeface(myTypeface);
        TextView rt = (TextView) findViewById(R.id.d_resetText);
        rt.setTypeface(myTypeface);

        color_shower = (ImageView) findViewById(R.id.color_shower);
        color_shower.setOnClickListener(this);
        madeInvisible();
        mEraserTip = (SeekBar) findViewById(R.id.eraseTip);
        // Set before the listener is attached, so this only places the thumb; the 15 matches the
        // width scaleImage gives a new paint.
        mEraserTip.setProgress(15);
        mEraserTip.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The width is in bitmap pixels, since strokes go into scaledBitmap rather than
                // onto the view; the next drawPathOnTouch uses it.
                paint.setStrokeWidth(progress);

            }
        });

        drawing = (ImageView) findViewById(R.id.imgs);
        drawing.setOnTouchListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the view gets a software layer, so it is drawn without the hardware
            // renderer.
            drawing.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A camera file path is kept as a Uri string here; getBitmapFromUri turns it back into a
        // path with toString.
        imageUri = Uri.parse(path);
        // true makes the first load fit the whole screen and size the view to the image.
        new bitmap_load(true).execute();

    }

    /**
     * Scales the view's current bitmap by one factor for both axes, so the aspect ratio is kept,
     * then makes the result the drawing surface for mCanvas and paint.
     */
    private void scaleImage(ImageView imageView, int bounding, boolean fitScreen) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // Get current dimensions
        int width = bitmap.getWidth();
        // These locals hide the screen-size fields, which the code below reaches through this.
        int height = bitmap.getHeight();
        float xScale;
        float yScale;
        float scale;

        // With fitScreen true the image fits the screen and the view's height is set to match it.
        // With fitScreen false (reset) it fits into a bounding x bounding square and the layout is
        // left as it is.
        if (fitScreen) {
            // The smaller factor wins so the whole image fits: a 2000x3000 photo on a 1080x1920
            // screen gives 0.54 and 0.64, so 0.54 and a 1080x1620 bitmap.
            xScale = ((float) this.width) / width;
            yScale = ((float) this.height) / height;
            scale = (xScale <= yScale) ? xScale : yScale;
        } else {
            // On reset the bounding square is the screen width: 1080 for the same 2000x3000 photo
            // gives 0.54 and 0.36, so 0.36 and a 720x1080 bitmap.
            xScale = ((float) bounding) / width;
            yScale = ((float) bounding) / height;
            scale = (xScale <= yScale) ? xScale : yScale;
        }

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the
        // ImageView
        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        // At scale 1 createBitmap gives back the decoded bitmap itself, which is immutable.
        if (!scaledBitmap.isMutable())
            scaledBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

        transparent = Bitmap.createBitmap(scaledBitmap.getWidth(),
                scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        // From here width and height are the scaled size, used for the view height and the scaled
        // fields.
        width = scaledBitmap.getWidth();
        height = scaledBitmap.getHeight();

        // Apply the scaled bitmap
        imageView.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image
        if (fitScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            imageView.setLayoutParams(params);
        }

        // Binding the canvas to the displayed bitmap is what makes strokes appear: drawPathOnTouch
        // draws here and onTouch invalidates the view.
        mCanvas = new Canvas(scaledBitmap);
        // Each load makes a new paint that starts at width 15; drawPathOnTouch sets style, cap,
        // colour and mode again on every stroke.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(15);
        paint.setStrokeJoin(Paint.Join.ROUND);
        scaledHeight = height;
        scaledWidth = width;
    }

    /**
     * Decodes imageUri off the UI thread behind a progress dialog, then either shows and scales
     * the image or reports the failure; startLoad true fits the screen, false is the reset into a
     * square.
     */
    public class bitmap_load extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        boolean startLoad = true;

        public bitmap_load(boolean startLoad) {
            this.startLoad = startLoad;
            // Cleared on the thread that creates the task, so a failed decode leaves null rather
            // than the previous photo.
            input = null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            // AsyncTask makes fields written in doInBackground visible here on the UI thread, so
            // input and both flags can be read directly.
            if (!outMem && !selectChange) {
                drawing.setImageBitmap(input);
                scaleImage(drawing, width, startLoad);
                // Each successful load creates a new magnifier and attaches it to drawing.
                mMagnify = new MagnifyingView(CopyPaste.this);
                mMagnify.attach(drawing);
            } else if (outMem || selectChange) {
                // outMem picks the out-of-memory case over a decode exception; either dialog's Ok
                // finishes the activity.
                if (outMem)
                    alertForOutMemory(true);
                else
                    alertForOutMemory(false);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CopyPaste.this);
            pd.show();
            // Setting the content after show replaces the standard progress layout; it cannot be
            // cancelled, so the user waits for the decode.
            pd.setContentView(R.layout.forprogress);
            pd.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Camera shots are read as files with the rotation taken from EXIF; other images get
            // it from MediaStore.
            if (!fromCamera) {
                input = getBitmapFromUri(imageUri, false, false);
            } else {
                input = getBitmapFromUri(imageUri, true, true);
            }
            return null;
        }

    }

    /**
     * Reads MediaStore's ORIENTATION column, in degrees, for a content Uri; any result other than
     * exactly one row gives -1, which getBitmapFromUri treats as no rotation.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Decodes the full image on the calling thread and rotates it upright; on failure it returns
     * null after setting selectChange for an exception or outMem for an OutOfMemoryError.
     */
    public Bitmap getBitmapFromUri(Uri spath, boolean cam, boolean kitKat) {

        Bitmap bitmap;
        if (spath == null)
            return null;
        else {
            try {
                // A camera photo comes as a plain file path, which the resolver opens only as a
                // file Uri.
                bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), cam ? Uri.fromFile(new File(spath.toString())) : spath);
                int rotation = 1;

                if (cam) {
                    ExifInterface exif = new ExifInterface(new File(spath.toString()).getAbsolutePath());
                    rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // EXIF gives a code (3, 6, 8), turned here into the degrees that MediaStore gives.
                    rotation = rotation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                            : rotation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                            : rotation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                } else {
                    rotation = getOrientation(this, spath);
                }

                // The rotation value is logged as the tag.
                Log.i(rotation + " ", "From Pict");

                Matrix m = new Matrix();
                // rotation is in degrees for both sources; only 90, 180 and 270 rotate the bitmap.
                // Any other value, including -1 from getOrientation, keeps it unrotated.
                switch (rotation) {
                    case 90:
                        Log.i("Orientation", "90");
                        m.postRotate(90);
                        break;
                    case 180:
                        m.postRotate(180);
                        Log.i("Orientation", "180");
                        break;
                    case 270:
                        m.postRotate(270);
                        Log.i("Orientation", "270");
                        break;
                    default:
                        break;
                }
                // Rotation uses filtering; at 90 or 270 width and height swap, so a 4000x3000
                // photo comes back 3000x4000.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
            } catch (final Exception e) {
                Log.e("Exception", e.toString());
                selectChange = true;
            } catch (OutOfMemoryError er) {
                outMem = true;
            }
            return null;
        }
    }

    /**
     * Shows the colour picker in a titleless dialog; each change is applied at once to color_brush
     * and the swatch with no confirm step, so closing the dialog keeps the last colour.
     */
    public void showAlertWithColor() {

        Dialog dialog = new Dialog(CopyPaste.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_color_picker);

        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        picker.setOldCenterColor(color_brush);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                color_brush = color;
                color_shower.setBackgroundColor(color);
            }
        });
        // Hides the old-colour half of the centre, so the value set above is not displayed.
        picker.setShowOldCenterColor(false);

        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Called from bitmap_save's background step; writes the bitmap currently shown in drawing as a
     * PNG under Background_Changer/Images on external storage and leaves the result in outpath.
     */
    public void SaveImage() {

        FileOutputStream fos = null;
        Calendar c = Calendar.getInstance();
        session = (c.get(Calendar.MONTH)) + "_" + c.get(Calendar.DAY_OF_MONTH)
                + "_" + c.getTimeInMillis();
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/Background_Changer/Images/");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        File file = new File(direct, session + ".PNG");
        outpath = file.getAbsolutePath();
        String filename = file.toString();
        try {

            BitmapDrawable btmpDr = (BitmapDrawable) drawing.getDrawable();
            Bitmap bmp = btmpDr.getBitmap();
            // Marks the bitmap as having alpha so cleared pixels are written as transparent in the
            // PNG.
            bmp.setHasAlpha(true);

            fos = new FileOutputStream(filename);

            // PNG is lossless, so the quality value of 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);

        } catch (Exception e) {
            e.printStackTrace();
            // No PNG: bitmap_save reports the failure and shares nothing.
            outpath = null;
        } finally {

            // The stream is closed whether or not compress succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Runs SaveImage off the UI thread behind a progress dialog, then reports the result and, on
     * success, opens Sharing with the PNG path in the bitmap_changed extra.
     */
    public class bitmap_save extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            direc.setVisibility(View.INVISIBLE);
            // The directions bar ends up GONE; nothing in this class shows it again.
            direc.setVisibility(View.GONE);

            pd = new ProgressDialog(CopyPaste.this);
            pd.show();
            pd.setContentView(R.layout.forprogress);
            pd.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SaveImage();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (outpath == null) {
                Toast.makeText(CopyPaste.this, "Image could not be saved!",
                        Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(CopyPaste.this, "Image Saved Succesfully!",
                    Toast.LENGTH_LONG).show();

            BitmapDrawable btmpDr = (BitmapDrawable) drawing.getDrawable();
            Bitmap bmp = btmpDr.getBitmap();
            bmp.setHasAlpha(true);

            Intent gotoshare = new Intent(CopyPaste.this, Sharing.class);
            gotoshare.putExtra("bitmap_changed", outpath);
            startActivity(gotoshare);
        }

    }

    Canvas mCanvas;
    Paint paint;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // The save reads the bitmap from the view's drawable, not from these fields.
                // scaledBitmap stays: touches map onto it after returning from Sharing.
                transparent = null;
                new bitmap_save().execute();
                break;
            case R.id.bt_reset:
                // Reset reloads the image from imageUri, so all strokes are lost and the canvas and
                // paint are rebuilt.
                new bitmap_load(false).execute();
                break;
            case R.id.bt_eraser:
                madeInvisible();
                // The mode takes effect on the next segment drawn, because drawPathOnTouch reads
                // eraser each time.
                eraser = true;
                break;
            case R.id.bt_brush:
                eraser = false;
                color_shower.setVisibility(View.VISIBLE);

                break;
            case R.id.color_shower:
                showAlertWithColor();
                break;
            case R.id.bt_zoom:
                // Flips the flag that stops onTouch from moving and stopping the magnifier.
                if (zoomToggle) {
                    zoomToggle = false;
                } else {
                    zoomToggle = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Maps view coordinates to bitmap coordinates through the inverse of the view's image matrix,
     * which places the bitmap in the view (centred when it is narrower). A point outside the view
     * returns (0, 0).
     */
    private int[] projectXY(ImageView iv, Bitmap bm, int x, int y) {

        int val[] = new int[2];
        // A point exactly on the right or bottom edge still counts as inside, because the test
        // uses > and not >=.
        if ((x < 0) || (y < 0) || (x > iv.getWidth()) || (y > iv.getHeight())) {
            val[0] = 0;
            val[1] = 0;
            return val;
        } else {
            // With an image matrix that only shifts by 180 in x, view point (500, 300) maps to
            // bitmap point (320, 300).
            float[] point = {x, y};
            Matrix inverse = new Matrix();
            iv.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            val[0] = (int) point[0];
            val[1] = (int) point[1];
            return val;
        }
    }

    /**
     * Maps the pointer named by the event's action index into bitmap coordinates through the
     * inverted image matrix, then adds the view's scroll offsets; the result stays in floats.
     */
    final float[] getPointerCoords(ImageView view, MotionEvent e) {
        final int index = e.getActionIndex();
        final float coords[] = new float[]{e.getX(index), e.getY(index)};
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    /**
     * Turns a drag on drawing into stroke segments on scaledBitmap and moves the magnifier with
     * the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only pointer 0's position in view pixels is used for drawing.
        int intX = (int) event.getX();
        int intY = (int) event.getY();

        // getAction is compared without masking, so secondary-pointer down and up events match no
        // branch and are only consumed.
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            leftX = intX;
            rightX = intX;
            downY = intY;
            upY = intY;

            // A down starts a new stroke, so no segment joins it to the end of the previous one.
            int p1[] = projectXY(drawing, scaledBitmap, intX, intY);

            lastPoint = new Point(p1[0], p1[1]);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (intX < leftX) {
                leftX = intX;
            }
            if (intX > rightX) {
                rightX = intX;
            }
            if (intY > downY) {
                downY = intY;
            }
            if (intY < upY) {
                upY = intY;
            }

            // One two-point path per move event; the stroke is drawn piecewise as the finger
            // moves.
            Path pp = new Path();
            if (lastPoint != null) {

                if (!zoomToggle) {
                    // The magnifier follows the finger only while zoomToggle is false. bt_zoom
                    // flips the flag.
                    mMagnify.magnifyRegion(intX, intY, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                }
                int p1[] = projectXY(drawing, scaledBitmap, intX, intY);
                // (0, 0) is the value projectXY returns for a point outside the view, so any point
                // with a zero coordinate draws no segment and leaves lastPoint as it was: a finger
                // coming back into the view goes on from where it left.
                if (p1[0] != 0 && p1[1] != 0) {
                    pp.moveTo(lastPoint.x, lastPoint.y);
                    pp.lineTo(p1[0], p1[1]);
                    drawPathOnTouch(pp);
                    drawing.invalidate();
                    lastPoint.x = p1[0];
                    lastPoint.y = p1[1];
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stopping follows the same flag as magnifying, so with zoomToggle true the magnifier
            // is left as it is.
            if (!zoomToggle)
                mMagnify.stopMagnifying();
        }
        // Returning true for ACTION_DOWN is what keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * Strokes one path into scaledBitmap through mCanvas with round caps, using the stroke width
     * already set on paint.
     */
    public void drawPathOnTouch(Path p) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // CLEAR sets the covered pixels to fully transparent whatever the paint colour is. SRC_OVER
        // paints the brush colour over the existing pixels.
        if (eraser) {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color_brush);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_OVER));
        }

        // With antialiasing off the edges are hard: erased areas get no half-transparent fringe.
        paint.setAntiAlias(false);
        // A two-point segment has no corners, so this rounding changes nothing for the paths
        // onTouch sends.
        paint.setPathEffect(new CornerPathEffect(10));
        // Set after setColor, this forces full opacity: a brush colour of 0x80FF0000 draws as
        // 0xFFFF0000.
        paint.setAlpha(255);
        mCanvas.drawPath(p, paint);
    }

    public void showAlertForSharing(final Bitmap ab) {

    }

    /**
     * true only when there is an active network and it reports connected; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows a one-button dialog asking for a connection; Ok just dismisses it.
     */
    public void showNetAlert() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Photo Background Changer");
        alerta.setMessage("Connect to Internet and then try again.");
        alerta.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alerta.create().show();
    }

    /**
     * Creates the Background_Changer/KitKat folder if needed and points outputMedia at a new
     * month_day_millis_P.JPG name in it; this local session leaves the field unchanged.
     */
    public void SaveImageKit() {
        Calendar c = Calendar.getInstance();
        final String session = (c.get(Calendar.MONTH)) + "_" + c.get(Calendar.DAY_OF_MONTH)
                + "_" + c.getTimeInMillis();
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/Background_Changer/KitKat/");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        File file = new File(direct, session + "_P.JPG");
        outputMedia = Uri.fromFile(file);
    }

    /**
     * ch is true for an out-of-memory failure and false for a decode exception; Ok finishes the
     * activity, so a failed load ends this screen.
     */
    public void alertForOutMemory(boolean ch) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Memory Exceeds!");
        if (ch)
            alertDialogBuilder.setMessage("Cannot load that much big size image. Select other!");
        else
            alertDialogBuilder.setMessage("Cannot load that much big size image. Select other!");

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        CopyPaste.this.finish();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Asks before leaving: Yes finishes the activity, No only dismisses the dialog.
     */
    public void alertForDeleting() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder.setMessage("Are you sure you want to exit?");

        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        CopyPaste.this.finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Shows a one-button notice; Ok dismisses it and nothing else changes.
     */
    public void alertForCrop() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder
                .setMessage("Please! Select some area to crop before pasting.");

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

}
