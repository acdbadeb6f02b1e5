/*
 * Routes URLs that arrive from links or push messages into the React Native app. skipTo always
 * brings MainActivity to the front, then either sends the URL to JavaScript as a "skipToPage"
 * event or, if the React context is unset or the view is not ready, keeps it in pendingUrl.
 * onReactViewInit marks the view ready and replays the pending URL, while onReactViewDestroyed
 * marks it not ready again. The React context, ready flag and pending URL live on the single
 * instance that getInstance returns.
 */
package cc.syrerix.major.module.skip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.syrerix.major.MainActivity;
import cc.syrerix.major.MainApplication;
import cc.syrerix.major.common.util.Logger;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class SkipManager {

    /**
     * volatile so double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile SkipManager instance;

    private ReactApplicationContext reactContext;
    private boolean ready=false;
    /**
     * Holds only the latest undelivered URL, and an empty string means there is none.
     */
    private String pendingUrl="";
    private static final String logTag="Skip";

    private SkipManager(){

    }

    public static SkipManager getInstance(){
        if(null==instance){
            synchronized (SkipManager.class){
                if(null==instance){
                    instance=new SkipManager();
                }
            }
        }
        return instance;
    }

    public void setReactContext(ReactApplicationContext context){
        this.reactContext=context;
    }

    public void onReactViewInit(){
        ready=true;
        Logger.e(logTag,"setRactViewDidInit,pendingUrl:"+pendingUrl);
        // The replay goes through skipTo, so MainActivity is started again. If the React context
        // is still null, the URL stays pending.
        if(!TextUtils.isEmpty(pendingUrl)){
            skipTo(pendingUrl);
        }
    }

    /**
     * While the view is down, incoming URLs are buffered in pendingUrl.
     */
    public void onReactViewDestroyed(){
        ready=false;
    }

    public void skipTo(String url){
        //启动上层页面
        Context context=MainApplication.getAppContext();
        Intent intent=new Intent(context,MainActivity.class);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity. CLEAR_TOP brings an existing MainActivity forward and removes activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        //发送加载链接通知
        if(reactContext!=null&&ready){
            // Cleared before the emit, so a delivered URL is not replayed on the next view init.
            pendingUrl="";
            WritableMap params = new WritableNativeMap();
            params.putString("open",url);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("skipToPage",params);
        }else{
            // Overwrites any earlier pending URL, so only the last one survives until the view is
            // ready.
            pendingUrl=url;
        }
        Logger.e(logTag,"skipTo,pendingUrl:"+pendingUrl);
    }

    public void handlePush(UMessage uMessage){
        Map<String,String> extra=uMessage.extra;
        Logger.e(logTag,"extra:"+extra);
        // Pushes without extras or without a "url" entry are ignored.
        if(extra==null||!extra.containsKey("url"))return;
        String url=extra.get("url");
        Logger.e(logTag,"url:"+url);
        skipTo(url);
    }

}
