/*
 * Checks that ThirdPartAuthManager's Google and Facebook logins start the provider's sign-in
 * screen for a result and answer JS with one map built from that result. login plays both sides:
 * it calls the method, hands the started screen a chosen result code and data, and parses the
 * callback's argument array. Success answers status and code 1 with profileInfo; cancel and error
 * answer status and code 0 with a message and null profileInfo, as assertFailed checks.
 */
package cc.syrerix.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cc.syrerix.major.module.signin.SignInHelper;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {

    /**
     * Set by each test from TestApp.start; login reads the activities it started.
     */
    private MainActivity activity;

    /**
     * Calls the login method as JS does, checks that its sign-in screen was started for a result,
     * gives back that screen's result, and returns the map JS's callback got.
     */
    private JSONObject login(String method, Class<? extends Activity> screen, int resultCode, Intent data)
            throws Throwable {
        TestApp.lines.clear();
        Host.call("ThirdPartAuthManager." + method);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // No callback may arrive before the sign-in screen returns.
        assertEquals(TestApp.linesStarting("callback").toString(), 0, TestApp.linesStarting("callback").size());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        String line = TestApp.await("callback ThirdPartAuthManager." + method + " ", 5);
        // The first space after "callback " ends the method name; the rest is the JSON argument
        // array.
        JSONArray args = new JSONArray(line.substring(line.indexOf(' ', "callback ".length()) + 1));
        assertEquals(1, args.length());
        return args.getJSONObject(0);
    }

    private static void assertFailed(String msg, JSONObject answer) throws Exception {
        assertEquals(0, answer.getInt("status"));
        assertEquals(0, answer.getInt("code"));
        assertEquals(msg, answer.getString("msg"));
        assertTrue(answer.isNull("profileInfo"));
    }

    @Test
    public void loginGoogleAnswersProfileAndCancelAnswersStatus0() throws Throwable {
        activity = TestApp.start();
        GoogleSignInAccount account = GoogleSignInAccount.create("g-1001", "ann@example.org", "Ann Lee",
                "Ann", "Lee", Uri.parse("https://example.org/ann.png"));
        JSONObject answer = login("loginGoogle", SignInHubActivity.class, Activity.RESULT_OK,
                SignInHubActivity.resultFor(account));
        assertEquals(1, answer.getInt("status"));
        // On success code matches status.
        assertEquals(1, answer.getInt("code"));
        JSONObject profile = answer.getJSONObject("profileInfo");
        // openId is the Google account id and nickName its display name.
        assertEquals("g-1001", profile.getString("openId"));
        assertEquals("ann@example.org", profile.getString("email"));
        assertEquals("Ann Lee", profile.getString("nickName"));
        assertEquals("https://example.org/ann.png", profile.getString("photoUrl"));

        // An account without a photo still signs in; photoUrl reaches JS as null.
        answer = login("loginGoogle", SignInHubActivity.class, Activity.RESULT_OK,
                SignInHubActivity.resultFor(GoogleSignInAccount.create("g-2", "b@example.org", "Bo", "Bo", "", null)));
        assertEquals(1, answer.getInt("status"));
        assertTrue(answer.getJSONObject("profileInfo").isNull("photoUrl"));

        assertFailed("", login("loginGoogle", SignInHubActivity.class, Activity.RESULT_CANCELED,
                SignInHubActivity.cancelledResult()));
        // A cancel with no data at all also answers status 0 with an empty message.
        assertFailed("", login("loginGoogle", SignInHubActivity.class, Activity.RESULT_CANCELED, null));

        // silent sign-in keeps the account signed in
        new SignInHelper(activity).signInSilently();
        shadowOf(getMainLooper()).idle();
        // The last signed-in account is g-2, the last one that signed in successfully before the
        // two cancels.
        assertEquals("g-2", GoogleSignIn.getLastSignedInAccount(activity).getId());
    }

    @Test
    public void loginFacebookAnswersUserIdAndCancelOrErrorAnswersStatus0() throws Throwable {
        activity = TestApp.start();
        JSONObject answer = login("loginFacebook", FacebookActivity.class, Activity.RESULT_OK,
                FacebookActivity.successResult("token-1", "fb-4242"));
        assertEquals(1, answer.getInt("status"));
        assertEquals(1, answer.getInt("code"));
        // No Graph server: the /me request answers with no user, so email is "".
        assertEquals("fb-4242", answer.getJSONObject("profileInfo").getString("openId"));
        assertEquals("", answer.getJSONObject("profileInfo").getString("email"));

        // Cancel answers with this fixed message.
        assertFailed("取消", login("loginFacebook", FacebookActivity.class, Activity.RESULT_CANCELED, null));
        // An error result passes its message through as msg, with status 0 even though the result
        // code is OK.
        assertFailed("login refused", login("loginFacebook", FacebookActivity.class, Activity.RESULT_OK,
                FacebookActivity.errorResult("login refused")));
    }
}
