/*
 * Tags the Umeng common SDK with a "react-native" wrapper type and version through reflection,
 * then starts it. init sets the tag before calling UMConfigure.init, so the SDK has it when it
 * starts.
 */
package cc.syrerix.major.module.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnalyticsInitializer {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret){
        setWrapperType("react-native", "1.0");
        UMConfigure.init(context,appkey,channel,deviceType,pushSecret);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setWrapperType(String wrapperType, String wrapperVersion)
    {
        try
        {
            Class cls = Class.forName("com.umeng.commonsdk.UMConfigure");
            // getDeclaredMethod finds the method even if it is not public, setAccessible lifts the
            // access check, and the null receiver passed to invoke calls it as a static method.
            Method method = cls.getDeclaredMethod("setWraperType", String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, wrapperType, wrapperVersion);
        }
        catch (NoSuchMethodException e)
        {
            // Each of the four reflection failures is only printed, so init goes on to
            // UMConfigure.init without the tag.
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
