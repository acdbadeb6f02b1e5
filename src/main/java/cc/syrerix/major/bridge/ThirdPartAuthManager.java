/*
 * Bridges Google and Facebook sign-in to JavaScript. Each login method stores the JS callback and
 * starts the provider flow on the current activity. Results come back through onActivityResult,
 * which hands Facebook results to the SDK's callback manager and reads Google results itself. Both
 * paths end in invokeResult, which packs status, code, message and a profile map into one object
 * for the stored callback. loginType records which provider was started last and decides whether
 * results go to the Facebook SDK.
 */
package cc.syrerix.major.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.module.signin.SignInHelper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Arrays;

import org.json.JSONObject;

public class ThirdPartAuthManager extends ReactContextBaseJavaModule {

    Context mContext;
    /**
     * Set by the login methods and never reset here; 0 means neither login has been started yet.
     */
    int loginType = 0;//1:google 2:facebook
    private SignInHelper helper;
    /**
     * Held from the login call until the asynchronous result arrives; a newer login of the same
     * kind replaces the older callback.
     */
    private Callback mFacebookCallBack, mGoogleCallBack;
    private CallbackManager callbackManager;

    private String TAG = ThirdPartAuthManager.class.getSimpleName();

    public ThirdPartAuthManager(ReactApplicationContext context) {
        super(context);
        mContext = context;
        // Registered in the constructor, so every activity result for this React context passes
        // through the listener below.
        context.addActivityEventListener(mActivityEventListener);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            // callbackManager exists only after loginFacebook, which also sets loginType to 2, so
            // this forwarding depends on that order; the SDK then calls the FacebookCallback
            // registered there.
            if(loginType == 2){//facebook
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(activity, requestCode, resultCode, data);


            // Google sign-in result
            if (requestCode == SignInHelper.REQUEST_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Logger.log(TAG, "goolge result:" + result);
                if (result != null && result.isSuccess()) {
                    Logger.log(TAG, "handleSignInResult-->success");
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (null != acct) {
                        Logger.log(TAG, "用户名:" + acct.getDisplayName() + ",用户email:" + acct.getEmail() + ",用户头像:" + acct.getPhotoUrl() + ",用户Id:" + acct.getId());
                        // Only logs the cached last-signed-in account; the result sent to
                        // JavaScript comes from acct itself.
                        getGoogleProfileInfo();
                        // The photo URL is null when the account has none, and is passed on as
                        // null.
                        String userPhotoUrl = acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString();
                        WritableNativeMap profileMap = getProfileMap(acct.getId(), acct.getEmail(), userPhotoUrl, acct.getDisplayName());
                        // Success sends status 1 and code 1 with an empty message; both failure
                        // branches below send 0 and 0 with no profile.
                        invokeResult(mGoogleCallBack, 1, 1, "", profileMap);
                    } else {
                        invokeResult(mGoogleCallBack, 0, 0, "", null);
                    }
                } else {
                    invokeResult(mGoogleCallBack, 0, 0, "", null);
                }
            }
        }
    };

    @Override
    public String getName() {
        return "ThirdPartAuthManager";
    }

    @ReactMethod
    public void loginFacebook(Callback callback) {
        loginType = 2;
        // A fresh CallbackManager is made for each login, and a new callback is registered on the
        // shared LoginManager.
        callbackManager = CallbackManager.Factory.create();

        mFacebookCallBack = callback;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                Logger.log(TAG, "login onCancel ");
                invokeResult(mFacebookCallBack, 0, 0, "取消", null);
            }

            @Override
            public void onError(FacebookException e) {
                Logger.log(TAG, "login onError:" + e.getMessage());
                invokeResult(mFacebookCallBack, 0, 0, e.getMessage(), null);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.log(TAG, "login onSuccess ");

                AccessToken accessToken = loginResult.getAccessToken();
                String userId = accessToken.getUserId();
                Logger.log(TAG, "userid:" + userId);
                Logger.log(TAG, "RecentlyGrantedPermissions:" + loginResult.getRecentlyGrantedPermissions());
                Logger.log(TAG, "RecentlyDeniedPermissions:" + loginResult.getRecentlyDeniedPermissions());
                String faceUrl = null;
                String nickName = "";
                Profile currentProfile = Profile.getCurrentProfile();
                // Takes a 100x100 picture URI from the cached profile when there is one; otherwise
                // faceUrl stays null and nickName stays empty.
                if (currentProfile != null && currentProfile.getProfilePictureUri(100, 100) != null) {
                    faceUrl = currentProfile.getProfilePictureUri(100, 100).toString();
                }
                if (currentProfile != null && !TextUtils.isEmpty(currentProfile.getName())) {
                    nickName = currentProfile.getName();
                }
                // An exception while starting the Graph request is only logged, and the JS
                // callback is then not invoked from this path.
                try {
                    getFacebookLoginInfo(loginResult.getAccessToken(), userId, faceUrl, nickName);
                } catch (Exception e) {
                    Logger.log(TAG, "faceBook err");
                }
            }
        });
        // The read permissions to request; the outcome returns through onActivityResult once the
        // login activity finishes.
        String[] strings = new String[]{"user_status", "email"};
        LoginManager.getInstance().logInWithReadPermissions(getCurrentActivity(), Arrays.asList(strings));
    }

    public void logoutFacebook() {
    }

    /**
     * Sends an asynchronous Graph "me" request. Its callback reports success in both branches and
     * takes only the email from the response; the id, picture and name are the ones gathered at
     * login. When the user object is null, the email is sent empty.
     */
    public void getFacebookLoginInfo(AccessToken accessToken, final String userId, final String faceUrl, final String nickName) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject user, GraphResponse response) {
                if (user != null) {
                    String id = user.optString("id");
                    String name = user.optString("name");
                    String gender = user.optString("gender");
                    String email = user.optString("email");
                    String photo = user.optJSONObject("picture").optJSONObject("data").optString("url");
                    Logger.log(TAG, "id:" + id);
                    Logger.log(TAG, "name:" + name);
                    Logger.log(TAG, "gender:" + gender);
                    Logger.log(TAG, "email:" + email);
                    Logger.log(TAG, "photo:" + photo);

                    WritableNativeMap profileMap = getProfileMap(userId, email, faceUrl, nickName);
                    invokeResult(mFacebookCallBack, 1, 1, "", profileMap);
                } else {
                    WritableNativeMap profileMap = getProfileMap(userId, "", faceUrl, nickName);
                    invokeResult(mFacebookCallBack, 1, 1, "", profileMap);
                }

            }
        });
        Bundle parameters = new Bundle();
        // The fields to request; onCompleted reads only some of them.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void getGoogleProfileInfo() {
        // Reads the account that Google Sign-In has cached for this context and only logs its
        // photo URI.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(mContext);
        if (acct != null) {
            String personName = acct.getDisplayName();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();
            String personEmail = acct.getEmail();
            String personId = acct.getId();
            Uri personPhoto = acct.getPhotoUrl();
            Logger.log(TAG, "Uri:" + personPhoto);
        }
    }

    @ReactMethod
    public void loginGoogle(Callback callback) {
        mGoogleCallBack = callback;
        loginType = 1;
        Logger.log(TAG, "activity is null?:" + (getCurrentActivity() == null));
        // A new SignInHelper is built on each call around the current activity; its result arrives
        // with request code SignInHelper.REQUEST_SIGN_IN.
        helper = new SignInHelper(getCurrentActivity());
        helper.signIn();
    }

    private void logoutGoogle() {


    }

    /**
     * Builds the profile object used by both providers; null values are stored as they are.
     */
    private WritableNativeMap getProfileMap(String openId, String email, String photoUrl, String nickName) {
        WritableNativeMap profileMap = new WritableNativeMap();
        profileMap.putString("openId", openId);
        profileMap.putString("email", email);
        profileMap.putString("photoUrl", photoUrl);
        profileMap.putString("nickName", nickName);
        return profileMap;
    }

    /**
     * Does nothing when callback is null, and swallows exceptions thrown while building or
     * invoking the result. Example: a Facebook cancel yields status 0, code 0, the fixed cancel
     * text and a null profileInfo.
     */
    private void invokeResult(Callback callback, int status, int code, String msg, WritableMap profileMap) {
        try {
            if (callback != null) {
                WritableNativeMap map = new WritableNativeMap();
                map.putInt("status", status);
                map.putInt("code", code);
                map.putString("msg", msg);
                map.putMap("profileInfo", profileMap);
                callback.invoke(map);
            }
        } catch (Exception e) {

        }
    }
}
