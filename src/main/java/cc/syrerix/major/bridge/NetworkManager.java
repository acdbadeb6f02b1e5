/*
 * Gives JavaScript an HTTP POST helper and a network-type query. POST builds a Handler on the
 * calling thread, runs the request on TaskExecutor, and posts the HttpResponse back to that
 * Handler. The Handler turns the response into a map and invokes the callback, adding the body as
 * "responseObj" only for HTTP 200 with a non-empty body. getNetworkStatus reports 0, 1 or 2 from
 * the active connection type, read through the context stored at construction.
 */
package cc.syrerix.major.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.net.HttpClient;
import cc.syrerix.major.common.net.HttpResponse;
import cc.syrerix.major.common.net.TaskExecutor;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.net.HttpURLConnection;

public class NetworkManager extends ReactContextBaseJavaModule {

    public String TAG = NetworkManager.class.getSimpleName();

    /**
     * The context is kept so that getNetWork can reach the connectivity system service.
     */
    private ReactApplicationContext mReactContext;

    public NetworkManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "NetworkManager";
    }


    @ReactMethod
    public void POST(final String url, final String param, final int timeout, boolean reserved, final Callback callback) {

        // A Handler built with only a callback uses the Looper of the current thread. The response
        // is therefore handled and the callback invoked on the thread that ran this bridge call,
        // not on the worker.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Logger.e(TAG, "callback Test:" + callback);
                if (callback != null) {
                    Logger.e(TAG, "----------------------------------------------------");
                    HttpResponse response = (HttpResponse) msg.obj;
                    // Every response starts from its own map form, so failures still reach
                    // JavaScript, just without "responseObj".
                    WritableMap map = response.toWritableMap();

                    //没有请求错误
                    if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                        String rspData = response.getBody();
                        Logger.e(TAG, "response:" + rspData);
                        if (rspData != null && rspData.length() > 0) {
                            map.putString("responseObj", rspData);
                            Logger.e(TAG, "end map:" + map);
                        }

                    }
                    callback.invoke(map);
                }
                // Returning true tells the Handler that the message has been fully handled here.
                return true;
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A new client is created for each request so that each request uses its own
                // timeout.
                HttpClient httpClient = new HttpClient(timeout);

                Logger.e(TAG, "getParam:" + param);
                HttpResponse response = httpClient.sendPost(url, param);

                // The worker thread never touches the callback; it only posts the response to the
                // Handler. The what value of 1 is not read by the handler.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });


    }


    /**
     * These are the integer codes that getNetworkStatus sends to JavaScript under "status".
     */
    public static int NET_STATE_NONE = 0, NET_STATE_WIFI = 1, NET_STATE_MOBILE = 2;

    @ReactMethod
    public void getNetworkStatus(Callback success) {
        if (success != null) {
            WritableMap map = new WritableNativeMap();
            map.putInt("status", getNetWork());
            success.invoke(map);
        }
    }


    public int getNetWork() {

        int type = NET_STATE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) mReactContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network this is null, and the result stays NET_STATE_NONE (0).
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int netWorkType = activeNetworkInfo.getType();


            if (netWorkType == ConnectivityManager.TYPE_WIFI) {
                type = NET_STATE_WIFI;
            } else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
                type = NET_STATE_MOBILE;
            }
        }

        return type;
    }

}
