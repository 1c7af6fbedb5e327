/*
 * Picks locations for new JPEG files in a named folder under the shared Pictures directory.
 * getNewFile checks that external storage is mounted, gets the folder path from getFolderName,
 * which creates missing folders, and appends a timestamp name.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 得到指定的文件夹的绝对路径
     */
    public static String getFolderName(String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // An empty string marks failure; getNewFile tests for it with TextUtils.isEmpty.
                return "";
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * 是否挂载了sd卡
     *
     * @return true  判断SD卡存在且可见
     */
    private static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 给出一个新的file路径
     */
    public static File getNewFile(Context context, String folderName) {
        String pathName = null;
        // Names resolve only to the second, so two calls within one second return the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String imageId = dateFormat.format(new Date());
        if (isSDAvailable()) {// 判断SD卡存在且可见
            pathName = getFolderName(folderName);
            if (!TextUtils.isEmpty(pathName)) pathName += File.separator + imageId + ".jpg";
        }
        // Null when external storage is not mounted or the folder cannot be created.
        if (TextUtils.isEmpty(pathName)) return null;
        return new File(pathName);
    }
}
