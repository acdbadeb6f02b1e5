/*
 * The start (part of the React Native stand-in): runs the app under Robolectric and plays
 * JavaScript's part from standard input, one line each: "Module.method [json args]", "wait N",
 * "# comment". It prints "event ...", "callback ..." and "error ..." lines on standard output;
 * everything else that prints goes to standard error. Not a test: main() runs it through JUnit,
 * which Robolectric needs. -Dhost.dataDir=DIR keeps the app's data in DIR across runs.
 */
package host;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    public static void main(String[] args) {
        System.setOut(System.err);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Host.out = stdout::println;
        String dataDir = System.getProperty("host.dataDir");
        Host.start(dataDir == null ? null : new File(dataDir));
        StringBuilder modules = new StringBuilder();
        for (NativeModule module : Host.reactContext().getNativeModules()) {
            modules.append(' ').append(module.getName());
        }
        System.err.println("host: started, modules:" + modules + "; reading JavaScript's calls");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Host.play(line);
        }
        Host.finish();
    }
}
