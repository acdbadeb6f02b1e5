package cc.syrerix.major.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.syrerix.major.module.download.DownloadManager;

/**
 * Connectivity broadcasts for the systems without a NetworkCallback: DownloadManager reads the
 * new state and tells JS.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DownloadManager.getInstance().updateNetworkState(context);
        }
    }
}
