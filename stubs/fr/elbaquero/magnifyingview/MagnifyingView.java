/*
 * Stand-in for the MagnifyingView library (fr.elbaquero.magnifyingview), which no registry serves:
 * written here from the editors' calls alone. While the finger draws it shows, in a square in the
 * top corner away from the finger, an enlarged piece of the attached image around the finger, and
 * hides on stop.
 */
package fr.elbaquero.magnifyingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MagnifyingView extends ImageView {

    private ImageView target;

    public MagnifyingView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.WHITE);
        setPadding(2, 2, 2, 2);
        setVisibility(GONE);
    }

    /** Watches the given view's image, and puts the magnifier over the window holding it. */
    public void attach(ImageView view) {
        target = view;
        int side = (int) (120 * getResources().getDisplayMetrics().density);
        ((ViewGroup) view.getRootView()).addView(this, new ViewGroup.LayoutParams(side, side));
    }

    /**
     * Shows the piece of the image around (x, y), a point on the attached view, which shows an
     * image of w x h pixels over its whole area; the piece is an eighth of the image's shorter side
     * each way, so it is shown enlarged.
     */
    public void magnifyRegion(int x, int y, int w, int h) {
        Bitmap image = ((BitmapDrawable) target.getDrawable()).getBitmap();
        int half = Math.max(1, Math.min(w, h) / 8);
        int cx = (int) ((long) x * w / Math.max(1, target.getWidth()));
        int cy = (int) ((long) y * h / Math.max(1, target.getHeight()));
        int left = Math.max(0, Math.min(cx - half, image.getWidth() - 2 * half));
        int top = Math.max(0, Math.min(cy - half, image.getHeight() - 2 * half));
        setImageBitmap(Bitmap.createBitmap(image, left, top,
                Math.min(2 * half, image.getWidth() - left), Math.min(2 * half, image.getHeight() - top)));
        setX(x < target.getWidth() / 2 ? ((View) getParent()).getWidth() - getLayoutParams().width : 0);
        setVisibility(VISIBLE);
    }

    public void stopMagnifying() {
        setVisibility(GONE);
    }
}
