// Stand-in for FileDownloader's setup entry point (ProGuard name w): w.a(context) is
// FileDownloader.setup(context).
package com.liulishuo.filedownloader;

import android.content.Context;

public class w {
    public static void a(Context context) {
        FileDownloader.setup(context);
    }
}
