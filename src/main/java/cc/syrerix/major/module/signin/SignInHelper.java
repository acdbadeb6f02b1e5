/*
 * Drives Google Sign-In for one activity through a lazily built GoogleApiClient. signIn launches
 * the interactive sign-in screen with REQUEST_SIGN_IN, and the activity's result handling must
 * hand the returned intent to handleSignInResult, which only logs the account fields.
 * signInSilently builds the client with auto-management on the activity, connects it if needed and
 * asks for a silent sign-in. The client is built only on the first call to either method, so
 * whichever runs first decides whether it is auto-managed. disconnect and signOut act on that
 * shared client only if it exists.
 */
package cc.syrerix.major.module.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import cc.syrerix.major.common.util.Logger;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

public class SignInHelper {

    private static final String logTag = SignInHelper.class.getSimpleName();
    private GoogleApiClient client;
    private GoogleSignInOptions options;
    /**
     * The request code the activity must match in its result handling before passing the data to
     * handleSignInResult.
     */
    public static final int REQUEST_SIGN_IN = 101;

    private Activity activity;

    public SignInHelper(Activity activity) {
        this.activity = activity;
        // Asks for email, ID and profile on top of the default sign-in. These same options are
        // used by both client builds.
        options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestId()
                .requestProfile()
                .build();
    }

    /**
     * 请求登录
     */
    public void signIn() {
        Logger.e(logTag, "request Login");
        // This build does not enable auto-management, and nothing here connects the client.
        if (client == null) {
            client = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(new ConnectionCallbacks())
                    .addOnConnectionFailedListener(new ConnectionFailedListener())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
        // The outcome comes back to the activity's result handling, not to this object.
        activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    /**
     * 处理登录结果的回调
     */
    public void handleSignInResult(Intent data) {
        Logger.e(logTag, "handleSignInResult执行了");
        // Parses the sign-in result from the intent the sign-in screen returned.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result, or one where result.isSuccess() is false, is dropped without notifying anyone.
        if (result != null) {
            if (result.isSuccess()) {
                // 你可以通过GoogleSignInAccount这个javaBean对象获取一些基本信息，如用户名，邮箱，Token等
                Logger.e(logTag, "handleSignInResult-->success");
                GoogleSignInAccount acct = result.getSignInAccount();
                // The account details are only written to the log; nothing is stored or returned
                // to the caller.
                if (acct != null) {
                    /**
                     *
                     * Function: 这里可以获取一些用户相关信息
                     **/
                    Logger.e(logTag, "用户名:" + acct.getDisplayName() + ",用户email:" + acct.getEmail()
                            + ",用户头像:" + acct.getPhotoUrl() + ",用户Id:" + acct.getId());
                }
            }
        }

    }

    /**
     * 断开连接,如果绑定activity,在activity的destory方法中调用
     */
    public void disconnect() {
        // Does nothing if neither sign-in method has built a client. The client field is kept, so
        // a later call reuses the same object.
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * 退出登录
     */
    public void signOut() {
        // Clears the chosen default account and reconnects, but only on a connected client;
        // otherwise the call does nothing.
        if (client != null && client.isConnected()) {
            client.clearDefaultAccountAndReconnect();
        }
    }

    //静默登录
    public void signInSilently() {
        if (client == null) {
            // enableAutoManage ties the client's connection to the activity's lifecycle. The cast
            // means the activity must be a FragmentActivity, or this throws ClassCastException.
            client = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(new ConnectionCallbacks())
                    .addOnConnectionFailedListener(new ConnectionFailedListener())
                    .enableAutoManage((FragmentActivity) activity, new ConnectionFailedListener())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        // A client that signIn built is never connected by itself, so it is connected here; the
        // request waits for the connection. Its callback is empty, so the outcome is ignored.
        if (!client.isConnected()) {
            client.connect();
        }
        // The pending result is delivered to the empty callback, so nothing is logged or stored
        // from it.
        Auth.GoogleSignInApi.silentSignIn(client).setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(GoogleSignInResult result) {

            }
        });
    }

    /**
     * Only logs the failure. It is registered both as the connection-failed listener and as the
     * auto-manage failure handler.
     */
    private static class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Logger.e(logTag, "google登录-->onConnectionFailed,connectionResult==" + connectionResult);
        }
    }

    /**
     * Both callbacks only log, so nothing waits on the connection state.
     */
    private static class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Logger.e(logTag, "google登录-->onConnected,bundle==" + bundle);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Logger.e(logTag, "google登录-->onConnectionSuspended,i==" + i);
        }
    }
}
