package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a rendered post (CustomLayout.save) as a JPEG and tells the media scanner about it, so the
 * picture shows up in the gallery.
 */
public class RlbUtils {

    public static File saveImageToGallery(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("RlbUtils", "could not write " + file, e);
        }
        return file;
    }

    public static void notifySystemGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
