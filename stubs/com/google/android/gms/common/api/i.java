/*
 * Stand-in for Google Play services' GoogleApiClient, by the ProGuard names the app calls:
 * i.a is its Builder (a(ConnectionCallbacks), a(OnConnectionFailedListener),
 * a(FragmentActivity, listener) = enableAutoManage, a(api, options) = addApi, c() = build),
 * i.b is ConnectionCallbacks (a(Bundle) onConnected, a(int) onConnectionSuspended),
 * i.c is OnConnectionFailedListener (a(ConnectionResult)); no connection fails here, so it is not kept.
 * On the client: connect(), j() isConnected, e() disconnect, g() signs the signed-in Google account out.
 * Only an auto-managed client connects (when built), as the real one does once its activity
 * starts; the connection is local and tells its callbacks on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i {

    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface c {
        void a(ConnectionResult result);
    }

    public static final class a {
        private final Context context;
        private final List<b> callbacks = new ArrayList<>();
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity autoManageActivity;

        public a(Context context) {
            this.context = context;
        }

        public a a(b callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public a a(c listener) {
            return this;
        }

        public a a(FragmentActivity activity, c listener) {
            autoManageActivity = activity;
            return this;
        }

        public <O> a a(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public i c() {
            i client = new i(context, callbacks, apis);
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }

    private final Context context;
    private final List<b> callbacks;
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    private i(Context context, List<b> callbacks, Map<Api<?>, Object> apis) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
        this.apis = new HashMap<>(apis);
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for an API, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (b callback : callbacks) {
                    callback.a((Bundle) null);
                }
            }
        });
    }

    public boolean j() {
        return connected;
    }

    public void e() {
        connected = false;
    }

    public void g() {
        Auth.GoogleSignInApi.c(this);
    }
}
