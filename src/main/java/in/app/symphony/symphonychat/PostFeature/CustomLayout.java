/*
 * Relative layout that can render its current contents into a bitmap and save that as an image
 * file. save draws through createBitmap, hands the bitmap and the target file to RlbUtils, asks it
 * to notify the system gallery, and returns a file Uri for the file RlbUtils reports; delete
 * removes the file behind such a Uri.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.File;

public class CustomLayout extends RelativeLayout {

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomLayout(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Uri save(@NonNull File file) {
        File insertFile = RlbUtils.saveImageToGallery(file, this.createBitmap());
        RlbUtils.notifySystemGallery(getContext(), file);
        Uri fileUri= Uri.fromFile(insertFile);
        Log.d("certi", fileUri.toString());
        return fileUri;
    }
    public boolean delete(Uri insertFile) {
        File file = new File(insertFile.getPath());
        Log.d("brat", "" + file.exists());
        return file.delete();
    }

    /**
     * The bitmap matches the view's current size, so call this after layout. At ARGB_8888 each
     * pixel takes 4 bytes, so a 1080 by 1080 layout needs 4,665,600 bytes. The catch rethrows an
     * OutOfMemoryError unchanged.
     */
    @NonNull
    public Bitmap createBitmap() throws OutOfMemoryError {
        Bitmap bitmap = null;

        int layoutWidth = this.getWidth();
        int layoutHeight = this.getHeight();
        try {
            // This will OOM sometime, we just catch it and then throws it out
            bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            this.draw(canvas);
        } catch (OutOfMemoryError e) {
            throw e;
        }
        return bitmap;
    }
}
