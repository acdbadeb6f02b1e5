/*
 * Writes one log line under the "TestPath" tag with the external storage root when media is
 * mounted, or the app's internal cache directory otherwise, and returns nothing.
 */
package cc.syrerix.major.module.download;

import android.content.Context;
import android.os.Environment;

import cc.syrerix.major.common.util.Logger;

import java.io.File;

public class PathLogger {

    private static final String TAG = "TestPath";

    public void logPatchPath(Context context){
        File file = null;
        String cachePath ;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getCacheDir();
        }

        cachePath = file.getAbsolutePath();
        Logger.e(TAG,"patch:"+cachePath);
    }
}
