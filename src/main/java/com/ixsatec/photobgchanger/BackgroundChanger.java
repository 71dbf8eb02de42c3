/*
 * Runs a screen that loads one picture and lets the user drag a finger to erase parts of it to
 * transparency or paint over it in a chosen colour, then saves the result as a PNG and opens
 * Sharing. onCreate reads the picture location and source flags from the intent and the screen
 * size. startdisplay wires the buttons and, once storage permissions are granted, starts
 * bitmap_load. bitmap_load decodes through getBitmapFromUri off the UI thread, then scaleImage
 * builds scaledBitmap, shows it, and wraps it in mCanvas with paint. Each drag is mapped by
 * projectXY into bitmap pixels and drawn onto mCanvas by drawPathOnTouch, so edits land directly
 * in the shown bitmap, which bitmap_save later writes out.
 */
package com.ixsatec.photobgchanger;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;

import fr.elbaquero.magnifyingview.MagnifyingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself listens for clicks on the tool buttons and for touches on the image.
 */
public class BackgroundChanger extends AppCompatActivity implements OnClickListener,OnTouchListener{

    String session = "";// Session calculation variable

    /**
     * Bounding box of the current stroke, in view pixels: reset to the touch point on ACTION_DOWN
     * and widened by each ACTION_MOVE.
     */
    private int leftX = 0;
    private int rightX = 0;
    private int upY = 0;
    private int downY = 0;

    /**
     * input receives the decoded picture from bitmap_load's background thread; scaledBitmap is the
     * scaled copy that is displayed and that mCanvas draws into.
     */
    Bitmap input,scaledBitmap;

    public  Uri outputMedia;

    /**
     * Taken from the intent. When true, the picture location is used as a plain file path and its
     * EXIF orientation is read; otherwise it goes through getPathFromUri and the media store
     * orientation.
     */
    boolean fromCamera;
    public int CAMERA_KITKAT=1,CAMERA_OTHER=2,GALLERY_KITKAT=3,GALLERY_OTHER=4;
    public int scaledHeight,scaledWidth;
    Uri imageUri;

    MagnifyingView mMagnify;

    LinearLayout direc;
    SeekBar mEraserTip;
    boolean dest= false;
    /**
     * Last drawn position in bitmap pixels; each drag segment starts here.
     */
    Point lastPoint;
    private ImageView drawing;
    String path = "";
    /**
     * Screen size in pixels, filled in onCreate. It is the decode target in calculateInSampleSize,
     * the bound for the full-screen fit, and, through width, the side of the square fit in
     * scaleImage.
     */
    int height;
    int width;

    boolean kitKatCam=false;

    /**
     * selectChange is raised when decoding throws. zoomToggle is flipped by the zoom button and,
     * while true, keeps the magnifier from following touches.
     */
    Boolean selectChange=false,zoomToggle=false;

    /**
     * Raised when decoding runs out of memory; bitmap_load then shows the memory alert instead of
     * the image.
     */
    boolean outMem = false;

    /**
     * True for erasing to transparency, false for painting with color_brush; see drawPathOnTouch.
     */
    boolean eraser = true;

    ImageView color_shower;

    /**
     * Brush colour as an ARGB int, 0 (fully transparent) until the picker sets it.
     */
    int color_brush= 0; 

    /**
     * Storage permissions checked before the first load; any that are missing are requested
     * together.
     */
    String[] permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Image_name holds the picture location, which startdisplay parses into imageUri;
        // From_Camera decides how getBitmapFromUri treats it.
        Intent got=getIntent();
        path=got.getStringExtra("Image_name");
        fromCamera=got.getBooleanExtra("From_Camera",false);
        kitKatCam=got.getBooleanExtra("Kitkat_Camera", false);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        
        setContentView(R.layout.activity_processing);

        startdisplay();
    }

    Paint paint;
    Bitmap transparent;
    Canvas mCanvas;
    
    
    public void change_Layout() {


    }
	/**
	 * Sets INVISIBLE and then GONE, so the swatch ends GONE and takes no layout space while the
	 * eraser is active.
	 */
	public void madeInvisible() {
		color_shower.setVisibility(View.INVISIBLE);
		color_shower.setVisibility(View.GONE);
	}
    public void startdisplay() {
    	
        direc = (LinearLayout) findViewById(R.id.directions);

        eraser = true;

        findViewById(R.id.bt_reset).setOnClickListener(BackgroundChanger.this);


        findViewById(R.id.bt_done).setOnClickListener(BackgroundChanger.this);

        findViewById(R.id.bt_zoom).setOnClickListener(BackgroundChanger.this);

        findViewById(R.id.bt_eraser).setOnClickListener(BackgroundChanger.this);
        
        findViewById(R.id.bt_brush).setOnClickListener(BackgroundChanger.this);
        
        // One typeface loaded from assets is applied to all five button labels.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "stylus.otf"); 
        TextView zm = (TextView)findViewById(R.id.d_zoomText);
        zm.setTypeface(myTypeface);
        TextView bh = (TextView)findViewById(R.id.d_brushText);
        bh.setTypeface(myTypeface);
        TextView dn = (TextView)findViewById(R.id.d_doneText);
        dn.setTypeface(myTypeface);
        TextView et = (TextView)findViewById(R.id.d_eraserText);
        et.setTypeface(myTypeface);
        TextView rt = (TextView)findViewById(R.id.d_resetText);
        rt.setTypeface(myTypeface);
        
        

        color_shower = (ImageView) findViewById(R.id.color_shower);
        color_shower.setOnClickListener(BackgroundChanger.this);
        madeInvisible();
       
        // The progress is set before the listener is attached, so this call does not reach
        // onProgressChanged while paint is still null; paint is created only in scaleImage, also
        // at width 15. Until an image has loaded there is no paint to change.
        mEraserTip = (SeekBar) findViewById(R.id.eraseTip);
        mEraserTip.setProgress(15);
        mEraserTip.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 // The stroke width is in pixels of scaledBitmap, because paint draws through
				 // mCanvas.
				 if (paint != null) {
					 paint.setStrokeWidth(progress);
				 }
			}
		});

        drawing = (ImageView) findViewById(R.id.imgs);
        
        // Touches on the image drive drawing through onTouch.
        drawing.setOnTouchListener(this);
        
        //disable hardware acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            drawing.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        imageUri = Uri.parse(path);

        //Check permission
        if(checkPermissions()){
            new bitmap_load(true).execute();
        }

        }

    /**
     * Collects each permission not yet granted and asks for all of them in one request with code
     * 100. It then returns false so the caller does not load yet.
     */
    private boolean checkPermissions() {
        boolean status = true;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            status = false;
        }
        return status;
    }

    /**
     * Scale the bitmap in to certain dpi of the input bitmap
     * @param imageView
     * @param boundBoxInDp
     */
    private void scaleImage(ImageView imageView, int boundBoxInDp,boolean fitScreen) {
        // Get the ImageView and its bitmap
        Drawable drawable = imageView.getDrawable();
        // The drawable is the BitmapDrawable set by setImageBitmap in bitmap_load.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // Get current dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float xScale;
        float yScale;
        float scale;
                // Determine how much to scale: the dimension requiring less scaling is
                // closer to the its side. This way the image always stays inside your
                // bounding box AND either x/y axis touches it.
        if (fitScreen){
            // The full-screen fit takes the smaller of the two ratios to the screen size. For a
            // 1080x1920 screen and a 540x1200 bitmap, xScale 2.0 and yScale 1.6 give 1.6, a
            // 864x1920 result. The scale can exceed 1, so small pictures are enlarged.
            xScale = ((float) this.width) / width;
            yScale = ((float) this.height) / height;
            if (xScale<=yScale){
                scale = xScale;
            }else{
                scale = yScale;
            }
        }else {
             // The square fit keeps both sides inside boundBoxInDp, and the caller passes the
             // screen width in pixels. With 1080 and the 540x1200 bitmap, 2.0 and 0.9 give 0.9, a
             // 486x1080 result.
             xScale= ((float) boundBoxInDp) / width;
             yScale = ((float) boundBoxInDp) / height;

            if (xScale <= yScale){
                scale = xScale;
            }else{
                scale = yScale;
            }
        }

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Filtering is on, so resampling is smoothed rather than taking the nearest pixel.
        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        transparent = Bitmap.createBitmap(scaledBitmap.getWidth(),
                scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Apply the scaled bitmap
        final BitmapDrawable result = new BitmapDrawable(scaledBitmap);

        // Now change ImageView's dimensions to match the scaled image
        width = scaledBitmap.getWidth();
        height = scaledBitmap.getHeight();

        imageView.setImageDrawable(result);

        if (fitScreen)
        {
            // The view spans the parent's width and gets the scaled height. On a reset (fitScreen
            // false) the layout params are left as they were.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = height;

            imageView.setLayoutParams(params);

        }

        // mCanvas draws straight into the displayed bitmap, so each stroke shows after invalidate
        // with no copy. paint is rebuilt on every load at width 15, and the round join keeps
        // segment joints smooth.
        mCanvas = new Canvas(scaledBitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(15f);
        paint.setStrokeJoin(Join.ROUND);

        // scaledHeight and scaledWidth record the size of the scaled bitmap, not the screen.
        scaledHeight=height;
        scaledWidth=width;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Loading starts when the first requested permission was granted; the remaining
            // results are not read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new bitmap_load(true).execute();
            }
        }
    }

    /** Gets the bitmap orientation from the Uri*/
    public static int getOrientation(Context context, Uri photoUri) {
        // Reads the ORIENTATION column of the media store row for the Uri; -1 comes back when the
        // query does not give exactly one row.
        Cursor cursor = context.getContentResolver().query(photoUri,new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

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
     * Example: a 4000x3000 image asked for at 1080x1920 gives heightRatio round(1.5625)=2 and
     * widthRatio round(3.70)=4, so the result is 2. An image that fits the requested size in both
     * directions returns 1.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Use the smaller of the height and width ratios to the requested size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private String getPathFromUri(Uri source){
        return RealPathUtil.getPath(this, source);
    }

    public Bitmap getBitmapFromUri(Uri spath,boolean cam,boolean kitKat){

        if (spath == null){
            return null;
        }

        try {
            String new_path;
            // A camera location is used as a file path just as given; any other Uri is resolved by
            // getPathFromUri.
            if (cam){
                new_path = spath.toString();
            }else{
                new_path = getPathFromUri(spath);
            }

            // The first pass reads only the dimensions into options, with no pixels allocated, so
            // the sample size can be chosen before the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new_path,options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB)
            {
                // Asks for a mutable bitmap on API levels above Honeycomb.
                options.inMutable = true;
            }
            options.inJustDecodeBounds = false;
            // A sample size of 1 is raised to 2, so every decode is at least halved in each
            // direction. An 800x600 file decodes at 400x300, and scaleImage may then enlarge it to
            // fit.
            if (options.inSampleSize == 1){
                options.inSampleSize = 2;
            }

            final Bitmap bitmapOriginal = BitmapFactory.decodeFile(new_path,options);

            int orientation = 0;
            if (cam) {
                ExifInterface exif = new ExifInterface(new File(spath.toString()).getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            } else {
                orientation= getOrientation(this,spath);
            }

            Log.i(orientation+" ", "From Pict");

            // The bitmap returned is whatever ExifUtil.rotateBitmap gives for the file path and
            // the decoded bitmap.
            return ExifUtil.rotateBitmap(new_path, bitmapOriginal);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            selectChange=true;
        }catch (OutOfMemoryError e){
            outMem=true;
        }

        return null;
    }



    /**
     * Each colour change updates color_brush and the swatch at once, so the dialog needs no
     * confirm button, and dismissing it keeps the last colour picked.
     */
    public void showAlertWithColor(){
        final Dialog dialog = new Dialog(BackgroundChanger.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_color_picker);
        ColorPicker picker =(ColorPicker) dialog.findViewById(R.id.picker);
        picker.setOldCenterColor(color_brush);

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener(){
            @Override
            public void onColorChanged(int color) {
                color_brush=color;
                color_shower.setBackgroundColor(color);
            }
        });

        picker.setShowOldCenterColor(false);
        dialog.setCancelable(true);
        dialog.show();
    }
    String outpath;

    /**
     * Runs on bitmap_save's background thread. The file name is the month, the day and the epoch
     * milliseconds joined by underscores; Calendar.MONTH counts from 0.
     */
    public void SaveImage() {

        Calendar calculation = Calendar.getInstance();
        session = calculation.get(Calendar.MONTH)+"_"+calculation.get(Calendar.DAY_OF_MONTH)+"_"+calculation.getTimeInMillis();

        File Dir = new File(Environment.getExternalStorageDirectory()+ "/Background_Changer/Images/");
        if(!Dir.exists()){
            Dir.mkdirs();
        }
        File file = new File (Dir, session+".PNG");
        // outpath is set before writing, and bitmap_save passes it to Sharing afterwards; a failed
        // write clears it.
        outpath=file.getAbsolutePath();
        String filename = file.toString();
        FileOutputStream out = null;
        try {
            // The bitmap written is the one displayed, which is scaledBitmap with all strokes
            // drawn into it.
            BitmapDrawable btmpDr = (BitmapDrawable) drawing.getDrawable();
            Bitmap bmp = btmpDr.getBitmap();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // Marks the bitmap as having alpha so erased pixels stay transparent in the PNG.
                bmp.setHasAlpha(true);
            }
             out = new FileOutputStream(filename);
             // PNG is lossless, so the quality of 90 is ignored.
             bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {e.printStackTrace();
            // A null outpath tells bitmap_save.onPostExecute that the write failed.
            outpath=null;
        }finally {
            if (out != null) {
                try{
                    out.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.bt_reset:{
                // A reset decodes the file again and goes through scaleImage with fitScreen false,
                // the square fit.
                new bitmap_load(false).execute();
                break;
            }
            // Switches back to erasing and hides the colour swatch.
            case R.id.bt_eraser:{
            	madeInvisible();
            	eraser = true;
                break;
            }
            // Brush mode shows the swatch, whose click opens the colour picker.
            case R.id.bt_brush:{ 
            	eraser = false;
            	color_shower.setVisibility(View.VISIBLE);
            	break;
            }
            case R.id.color_shower:{
                showAlertWithColor();
                break;
            }
            case R.id.bt_zoom:{
                // Flips the toggle; while it is true, onTouch neither moves nor stops the
                // magnifier.
                if(zoomToggle){
                    zoomToggle=false;
                }else{
                    zoomToggle=true;
                }
                break;
            }
            case R.id.bt_done:{
                // The save reads the bitmap from the ImageView's drawable, so clearing transparent
                // does not affect what is written. scaledBitmap stays: touches map onto it after
                // returning from Sharing.
                transparent=null;
                new bitmap_save().execute();
                break;
            }

        }
    }

    /**
     * Maps a view point to bitmap pixels through the inverse of the view's image matrix, which
     * places the bitmap in the view (centred when it is narrower). Points outside the view give
     * (0,0).
     */
    private int[] projectXY(ImageView iv,Bitmap bm, int x, int y) {
        int [] val = new int[2];
        // The bounds include the view's width and height themselves. The float-to-int cast
        // truncates toward zero.
        if (x < 0 || y < 0 || x > iv.getWidth() || y > iv.getHeight()) {
            val[0] = 0;
            val[1] = 0;
        } else {
            // Projected coordinates will be stored in val
            float[] point = {x, y};
            Matrix inverse = new Matrix();
            iv.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            val[0] = (int) point[0];
            val[1] = (int) point[1];
        }
        return val;
    }

    final float[] getPointerCoords(ImageView view, MotionEvent e)
    {
        // Takes the pointer that caused the event and maps it through the inverse image matrix,
        // then shifts the result by the view's scroll offset.
        final int index = e.getActionIndex();
        final float[] coords = new float[] { e.getX(index), e.getY(index) };
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }
    public void showAlertForSharing(Bitmap bitmap){

    }
    /**
     * Only builds a JPG file Uri under the KitKat folder, named like SaveImage's file, and stores
     * it in outputMedia; no file is written here.
     */
    public void SaveImageKit() {

        Calendar calculation = Calendar.getInstance();
        String session = calculation.get(Calendar.MONTH)+"_"+calculation.get(Calendar.DAY_OF_MONTH)+"_"+calculation.getTimeInMillis();

        File Dir = new File(Environment.getExternalStorageDirectory()+ "/Background_Changer/KitKat/");
        if(!Dir.exists()){
            Dir.mkdirs();
        }
        File file = new File (Dir, session+"_P"+".JPG");

        Uri fileUri = Uri.fromFile(file);
        outputMedia=fileUri;

    }

    /**
     * Shown when a load fails, either by an exception or by running out of memory; Ok ends this
     * activity.
     */
    public void alertForOutMemory(boolean ch){

        AlertDialog.Builder builder = new AlertDialog.Builder(
                BackgroundChanger.this);

        builder.setTitle("Memory Exceeds!");
        if (ch){
            builder.setMessage("Cannot load that much big size image. Select other!");
        }else{
            builder.setMessage("Cannot load that much big size image. Select other!");
        }

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                BackgroundChanger.this.finish();
            }
        });
        builder.show();

    }
    /**
     * Asks before ending the activity; No only closes the dialog.
     */
    public void alertForDeleting(){

        AlertDialog.Builder builder = new AlertDialog.Builder(
                BackgroundChanger.this);

        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to exit?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                BackgroundChanger.this.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

            }
        });
        builder.show();

    }
    /**
     * An informational dialog whose Ok only closes it.
     */
    public void alertForCrop(){

        AlertDialog.Builder builder = new AlertDialog.Builder(
                BackgroundChanger.this);

        builder.setTitle("Alert!");
        builder.setMessage("Please! Select some area to crop before pasting.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        builder.show();
    }

        @Override
        public boolean onTouch(View v, MotionEvent e) {

            // Raw view coordinates, used for the bounding box and the magnifier; projectXY
            // converts them for drawing.
            int intX = (int)e.getX();
            int intY = (int)e.getY();
            
            // Cancelled and outside events are ignored. The action is compared unmasked, so events
            // for a second pointer match none of the branches.
            if ((e.getAction() == MotionEvent.ACTION_CANCEL) || (e.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            } else {
                if (e.getAction() == MotionEvent.ACTION_DOWN){
                    leftX = intX;
                    rightX = intX;
                    downY = intY;
                    upY = intY;

                    // Starts a stroke at the bitmap point under the finger; a touch outside the
                    // view gives (0,0).
                    int[] p1 =
                            projectXY( drawing, scaledBitmap, intX, intY);
                    lastPoint = new Point( p1[0], p1[1]);

                }else if(e.getAction()==MotionEvent.ACTION_MOVE){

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
                    // Each move draws one straight segment from lastPoint to the new point.
                    Path pp = new Path();
                    if (lastPoint != null) {

                        // The magnifier follows the finger only while zoomToggle is false;
                        // ACTION_UP stops it under the same condition.
                        if (!zoomToggle){
                            mMagnify.magnifyRegion(intX, intY, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                        }

                        int[] p = projectXY(drawing, scaledBitmap, intX, intY);

                        // A point with a zero coordinate draws nothing and leaves lastPoint where
                        // it was. projectXY returns such a point outside the view, and it also
                        // covers bitmap row 0 and column 0.
                        if ( (p[0] != 0) && (p[1] != 0)){
                            pp.moveTo(lastPoint.x, lastPoint.y);
                            pp.lineTo(p[0], p[1]);
                            drawPathOnTouch(pp);
                            // invalidate makes the ImageView redraw the bitmap that mCanvas just
                            // changed.
                            drawing.invalidate();

                            // lastPoint is kept in bitmap coordinates and moves only with a drawn
                            // segment, so a finger coming back into the view goes on from where
                            // it left.
                            lastPoint.x = p[0];
                            lastPoint.y = p[1];
                        }
                    }
                }else if(e.getAction() ==MotionEvent.ACTION_UP){
                if (!zoomToggle){
                    mMagnify.stopMagnifying();
                }

            }

        }
        // Returning true consumes ACTION_DOWN, which the later MOVE and UP events of the gesture
        // need in order to reach this listener.
        return true;
    }

    public void drawPathOnTouch(Path p){

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The eraser uses CLEAR, which makes pixels of scaledBitmap fully transparent whatever the
        // paint colour is. The brush uses SRC_OVER, which paints its colour over the pixels already
        // there.
        if(eraser){
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new  PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
        paint.setColor(color_brush);
        paint.setXfermode(new  PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
        // Anti-aliasing is off, so stroke edges are hard: each pixel is either fully changed or
        // left alone.
        paint.setAntiAlias(false);
        // Rounds sharp corners in the path with a radius of 10.
        paint.setPathEffect(new CornerPathEffect(10));
        // Full alpha is forced after the colour is set, so a brush colour picked with transparency
        // still paints opaque.
        paint.setAlpha(0xff);
        mCanvas.drawPath(p, paint);

    }

    /**
     * Saves off the UI thread, then reports the result and opens Sharing with the saved file path.
     */
    public class bitmap_save extends AsyncTask<Void, Void, Void>{

        ProgressDialog pd;

        @Override
        protected Void doInBackground(Void... params) {
            SaveImage();
            return null;
        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Hides the directions panel before saving.
            direc.setVisibility(View.INVISIBLE);
            direc.setVisibility(View.GONE);
            
            // A progress dialog that cannot be cancelled; its content view is set after show.
            pd=new ProgressDialog(BackgroundChanger.this);
            pd.show();
            pd.setContentView(R.layout.forprogress);
            pd.setCancelable(false);
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pd.dismiss();
            if (outpath == null) {
                Toast.makeText(BackgroundChanger.this, "Image could not be saved!", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(BackgroundChanger.this, "Image Saved Succesfully!", Toast.LENGTH_LONG).show();

            BitmapDrawable btmpDr = (BitmapDrawable) drawing.getDrawable();
            Bitmap bmp = btmpDr.getBitmap();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                bmp.setHasAlpha(true);
            }
           
            Intent gotoshare=new Intent(BackgroundChanger.this, Sharing.class);
            // Sharing receives the file path, not the bitmap.
            gotoshare.putExtra("bitmap_changed", outpath);
            startActivity(gotoshare);

        }
    }

    /**
     * True only when there is an active network and it is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showNetAlert(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(BackgroundChanger.this);
        alerta.setTitle("Photo Background Changer");
        alerta.setMessage("Connect to Internet and then try again.");
        alerta.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                    dialog.cancel();
                }
            });
        alerta.create().show();
    }

    /**
     * Decodes imageUri off the UI thread, then shows and scales it. startLoad true fits the
     * screen, and false gives the square fit that reset uses.
     */
    public class bitmap_load extends AsyncTask<Void, Void, Void>
    {

        ProgressDialog pd;
        boolean startLoad=true;

        public bitmap_load(boolean startLoad){
            this.startLoad=startLoad;

            // Clears input on the creating thread before the decode fills it.
            input=null;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // fromCamera passes true for both cam and kitKat; otherwise both are false.
            if (!fromCamera){
                input = getBitmapFromUri(imageUri,false,false);
            }else{
                input = getBitmapFromUri(imageUri, true, true);
            }

            return null;
        }



        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            pd=new ProgressDialog(BackgroundChanger.this);
            pd.show();
            pd.setContentView(R.layout.forprogress);
            pd.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            pd.dismiss();

            // On success it shows the decoded bitmap and scales it, which also rebuilds
            // scaledBitmap, mCanvas and paint. It then attaches a new magnifier to the view.
            if (!outMem && !selectChange){
                drawing.setImageBitmap(input);
                scaleImage(drawing,width,startLoad);

                mMagnify = new MagnifyingView(BackgroundChanger.this);

                mMagnify.attach(drawing);

            }else if (outMem || selectChange){
                // Either failure flag leads to the same alert, which ends the activity.
                if (outMem){
                    alertForOutMemory(true);
                }else{
                    alertForOutMemory(false);
                }
            }

        }
    }

}
