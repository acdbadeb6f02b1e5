package cc.syrerix.major;

import static org.junit.Assert.fail;

import cc.syrerix.major.common.db.DbHelper;
import cc.syrerix.major.common.util.SdkInitializer;
import cc.syrerix.major.module.download.DownloadManager;
import cc.syrerix.major.module.player.AudioPlayer;
import cc.syrerix.major.module.skip.SkipManager;
import cc.syrerix.major.module.timer.CountdownTimerManager;

import host.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the app for a test as the start does (run the test class with
 * {@code @LazyApplication(LazyLoad.ON)}), and collects what it sends to JavaScript. The app's
 * process-wide singletons are dropped first, as a new process would start without them.
 */
public final class TestApp {

    public static final List<String> lines = new CopyOnWriteArrayList<>();

    private TestApp() {
    }

    public static MainActivity start() throws Exception {
        return start(null);
    }

    /** Starts the app with its data kept in dataDir (null: a fresh install), as the start does. */
    public static MainActivity start(File dataDir) throws Exception {
        for (Class<?> type : new Class<?>[]{Player.class, DownloadManager.class, SkipManager.class,
                CountdownTimerManager.class, AudioPlayer.class, DbHelper.class, SdkInitializer.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        lines.clear();
        Host.out = lines::add;
        return Host.start(dataDir);
    }

    /** The lines that start with the prefix, e.g. "event playStatusChanged". */
    public static List<String> linesStarting(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /** Lets time pass until a line with the prefix has come, at most the given seconds. */
    public static String await(String prefix, double seconds) throws InterruptedException {
        for (double waited = 0; waited <= seconds; waited += 0.1) {
            List<String> found = linesStarting(prefix);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Host.waitSeconds(0.1);
        }
        fail("no \"" + prefix + "\" within " + seconds + " s; got " + lines);
        return null;
    }
}
