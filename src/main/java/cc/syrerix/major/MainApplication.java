/*
 * Process-wide application object that runs SDK setup once and owns shared resources. onCreate
 * stores the static instance and binds PlayService. It then loads native libraries, runs the JNI
 * verification and opens the SQLite database behind the DAO session. After that it sets up the
 * downloader, analytics, push, user agent and LeakCanary, in that order. The ReactNativeHost gives
 * React Native its package list and the "index" entry module. createDataSourceFactory builds the
 * ExoPlayer source chain: an HTTP source carrying userAgent, wrapped by DefaultDataSourceFactory,
 * read through a lazily created SimpleCache.
 */
package cc.syrerix.major;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import cc.syrerix.major.bridge.SyreRixReactPackage;
import cc.syrerix.major.bridge.umeng.DplusReactPackage;
import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.util.MetaDataReader;
import cc.syrerix.major.common.db.dao.DaoMaster;
import cc.syrerix.major.common.db.dao.DaoSession;
import cc.syrerix.major.module.analytics.AnalyticsInitializer;
import cc.syrerix.major.module.skip.SkipManager;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.evtatix.encryption.jni.JNI;

import io.realm.react.RealmReactPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private static String TAG = "MainApplication";

    /**
     * Subfolder of getCacheDirectory() that holds the media cache.
     */
    private static final String DOWNLOADS_DIR_NAME = "downloads";

    /**
     * Null until onCreate assigns it, so getInstance and getAppContext only work after the
     * application has been created.
     */
    public static MainApplication instance=null;

    /**
     * Filled by initUserAgent during onCreate and passed to every HTTP data source factory this
     * class creates.
     */
    protected String userAgent;

    /**
     * Resolved once, on first use, by getCacheDirectory.
     */
    private File cacheDirectory;

    /**
     * Created once by getDownloadCache and reused, since ExoPlayer rejects a second SimpleCache on
     * the same folder.
     */
    private Cache downloadCache;

    /**
     * These four are filled together by initDatabase; getDaoSession and getDatabase return null
     * before it runs.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private DaoMaster.UpgradeOpenHelper daoOpenHelper;


    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {


        @Override
        public boolean getUseDeveloperSupport() {
            // Returning false makes React Native load the bundled JS from the app assets instead
            // of a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package adds native modules or views that the JS side can use; a module whose
            // package is missing here is not available to JS.
            return Arrays.asList(new MainReactPackage(),
                    new LinearGradientPackage(),
                    new RealmReactPackage(),
                    new FastImageViewPackage(),
                    new DplusReactPackage(),
                    new LottiePackage(),//lottie必须加入这行
                    new SyreRixReactPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the JS entry module that React Native resolves in the bundle.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code started by the steps below can already reach this object
        // through the static accessors.
        instance = this;

        //加载歌曲播放服务
        bindPlayService();

        // React Native loads its native libraries through SoLoader, so this must run before any
        // React code is used.
        SoLoader.init(this, false);

        //验签开关
        verifyEncryption();

        //初始化数据库
        initDatabase();

        //下载组件初始化
        initFileDownloader();

        //数据统计初始化
        initSensorsAnalytics();

        //友盟SDK初始化
        initUmeng();

        //友盟统计SDK初始化
        initUmengAnalytics();

        // 初始化 ExoPlayer 相关
        initUserAgent();

        // 第三方初始化
        initLeakCanary();

    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable during the whole of onCreate.
        super.attachBaseContext(base);
        //防止加载过大导致崩溃（推荐的方式）
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * 返回该应用程序对象
     *
     * @return MainApplication
     */
    public static MainApplication getInstance() {
        return instance;
    }

    private void verifyEncryption() {
        JNI.getInstance().verified(this);
    }

    private void bindPlayService() {
        Intent service = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE starts PlayService if it is not running. The returned flag only says
        // the bind request was accepted; the actual connection arrives later in
        // PlayServiceConnection.
        boolean bindSuccess = bindService(service, new PlayServiceConnection(), BIND_AUTO_CREATE);
        Logger.e(TAG, "Service 绑定成功 bindService = " + bindSuccess);
    }


    /**
     * 数据库初始化
     */
    private void initDatabase() {

        // The database is opened with getWritableDatabase on the calling thread, here the main
        // thread at startup.
        daoOpenHelper = new DaoMaster.UpgradeOpenHelper(this, "syrerix.db", null);
        database = daoOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        // One session is made for the process and handed out through getDaoSession.
        daoSession = daoMaster.newSession();
    }

    public  DaoSession getDaoSession(){
           return  daoSession;
    }

    public  SQLiteDatabase getDatabase(){
        return  database;
    }



    private void initFileDownloader(){

        FileDownloader.setup(this);
    }


    private  void  initSensorsAnalytics(){
        String serverUrl = "http://analytics.example/sa?project=default";

        SensorsDataAPI.DebugMode debugMode =SensorsDataAPI.DebugMode.DEBUG_OFF;
        // Registers the process-wide instance that MainActivity later fetches with
        // sharedInstance(context).
        SensorsDataAPI.sharedInstance(this, serverUrl,debugMode);
    }

    /**
     * 友盟推送初始化
     */
    private void initUmeng(){
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        PushAgent pushAgent = PushAgent.getInstance(this);

        //注册推送服务，每次调用register方法都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.e(TAG, "device token:" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {

            }
        });

        UMConfigure.setLogEnabled(false);

        // 设置通知的处理方式
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                if(msg != null) {
                    Logger.e(TAG, msg.custom + "");
                    SkipManager.getInstance().handlePush(msg);
                }
            }
        });
    }

    // 友盟统计初始化
    private void initUmengAnalytics() {
        // The channel comes from the manifest meta-data key UMENG_CHANNEL, falling back to the
        // given default when the key is absent.
        AnalyticsInitializer.init(this, "",
                MetaDataReader.getString(this, "UMENG_CHANNEL", ""),
                1,
                "");
        // Turns off automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(false);

        // Reported data is encrypted, and uncaught exceptions are captured by the SDK.
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private void initUserAgent () {
        // Util.getUserAgent combines the app name and version with the given name and the
        // ExoPlayer library version.
        userAgent = Util.getUserAgent(this, "ExoPlayer2018");
    }


    /**
     * Returns null if building the chain throws, so callers must handle a null factory.
     */
    public DataSource.Factory createDataSourceFactory(TransferListener listener) {
        CacheDataSourceFactory cacheFactory = null;
        try {
            // Layers from the inside out: the HTTP factory for network URLs,
            // DefaultDataSourceFactory adding local file, asset and content schemes, then the
            // cache factory reading from the shared download cache.
            cacheFactory = createCacheDataSourceFactory(
                    new DefaultDataSourceFactory(
                            this,
                            listener,
                            createHttpDataSourceFactory(listener)),
                            getDownloadCache()
                    );
        } catch (Exception e) {
            Logger.e(TAG, "buildDataSourceFactory err:" + e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return cacheFactory;
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener)  {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * synchronized so two threads asking at the same time create only one SimpleCache.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getCacheDirectory(), DOWNLOADS_DIR_NAME);
            // NoOpCacheEvictor never deletes entries, so the folder keeps everything written to
            // it.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * FileDataSourceFactory reads cached spans. With a null write sink the cache is only read, and
     * misses stream from upstream without being stored. FLAG_IGNORE_CACHE_ON_ERROR switches to
     * upstream for the rest of a read when the cache fails.
     */
    private static CacheDataSourceFactory createCacheDataSourceFactory(DefaultDataSourceFactory upstream, Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstream,
                new FileDataSourceFactory(),
                null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
    }

    private File getCacheDirectory() {
        if (cacheDirectory == null) {
            // getExternalFilesDir returns null when shared storage is not available; in that case
            // app-internal storage is used instead.
            cacheDirectory = getExternalFilesDir(null);
            if (cacheDirectory == null) {
                cacheDirectory = getFilesDir();
            }
        }
        return cacheDirectory;
    }

    private void initLeakCanary() {
        // LeakCanary runs heap analysis in its own process, which also calls onCreate, so the
        // install is skipped there.
        if (!LeakCanary.isInAnalyzerProcess(this)) LeakCanary.install(this);
    }

    /**
     * 歌曲播放服务连接状态的监听回调
     */
    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e(TAG, "");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process stops or crashes while bound; the binding is kept
            // and reconnects when the service restarts.
            Logger.e(TAG, "服务异常中断");
        }
    }
}
