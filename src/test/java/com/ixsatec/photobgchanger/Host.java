package com.ixsatec.photobgchanger;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The host's part in the tests: photos on external storage, MediaStore, and touches. */
public class Host {

    /** Stand-in for the host's MediaStore provider: DATA, ORIENTATION and the file of each row; no row past them. */
    public static class Media extends ContentProvider {
        final List<String[]> rows = new ArrayList<>();

        Uri add(File file, int orientation) {
            rows.add(new String[]{file.getAbsolutePath(), String.valueOf(orientation)});
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            int id = (int) ContentUris.parseId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            if (id < rows.size()) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? rows.get(id)[0] : rows.get(id)[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(rows.get((int) ContentUris.parseId(uri))[0]),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /** The host's scan of a file Uri handed to another app, giving the file's content Uri. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path), 0));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Robolectric's getBitmap gives a blank bitmap; the host's decodes the Uri's stream. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Registers the host's MediaStore; AsyncTasks work at once, and post results for idle(). */
    static Media media() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.setupContentProvider(Media.class, "media");
    }

    /** A JPEG of one colour, with the given EXIF orientation code. */
    static File photo(File file, int width, int height, int color, int exifOrientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    static File external(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** A finger put down at (xs[0], y), moved through the other xs at y; lifted when lift is set. */
    static void stroke(View view, int y, boolean lift, int... xs) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        if (lift) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        }
    }
}
