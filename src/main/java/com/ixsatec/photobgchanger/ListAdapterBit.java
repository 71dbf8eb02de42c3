/*
 * Fills a grid with one fixed-size, centre-cropped ImageView for each file in the array, and
 * decodes that file into its view every time the grid asks for the position. A view handed back
 * for reuse keeps its size and crop setting, so only its bitmap is replaced.
 */
package com.ixsatec.photobgchanger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/** The history grid's adapter: one square thumbnail per saved image. */
public class ListAdapterBit extends BaseAdapter {

    /**
     * Positions index straight into this array, so getItem and getView rely on the grid asking
     * only for positions 0 to length-1.
     */
    File[] files;
    Context context;

    public ListAdapterBit(File[] files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = (ImageView) convertView;
        if (thumb == null) {
            // 100 dp in pixels: at density 2.0 the side is 200 px.
            int side = (int) (100 * context.getResources().getDisplayMetrics().density);
            thumb = new ImageView(context);
            thumb.setLayoutParams(new AbsListView.LayoutParams(side, side));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Decoded at a quarter of each side: a thumbnail needs no more.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        // decodeFile gives null for a file it cannot decode, which leaves the view blank rather
        // than showing the previous file's bitmap.
        thumb.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath(), options));
        return thumb;
    }
}
