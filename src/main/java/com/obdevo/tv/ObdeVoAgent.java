/*
 * Sets up app-wide services from a Context. init stores the context statically, then initModules
 * passes it to ae.a and ContextSetup.init, turns on the ProtocolSwitch flag and sets jcifs SMB
 * system properties. After that, initImageLoader configures the shared ImageLoader. Any Throwable
 * from these steps goes to ErrorReporter, so a failure in initModules also skips image loader
 * setup. runOnMainThread runs a task directly on the main thread or posts it there.
 */
package com.obdevo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garlerix.protocol.ProtocolSwitch;
import com.obdevo.tv.utils.ContextSetup;
import com.obdevo.tv.utils.ErrorReporter;

import swiftp.ae;

public class ObdeVoAgent {

    private static ObdeVoAgent instance;

    /**
     * A no-argument Handler binds to the looper of the thread that loads this class, so that load
     * must happen on the main thread for posts to reach it.
     */
    private static Handler mainHandler = new Handler();

    public static Context appContext;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized ObdeVoAgent getInstance() {
        if (instance == null) {
            instance = new ObdeVoAgent();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        try {
            initModules();
            initImageLoader();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    // 使用这个函数来取代Activity.runOnUiThread
    public static void runOnMainThread(Runnable runnable) {
        // Running inline when already on the main thread avoids a queue delay and keeps the task
        // ordered with the caller's code.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void initModules() {
        ae.a(appContext);
        ContextSetup.init(appContext);

        // 打开开关
        ProtocolSwitch.getInstance().setEnabled(true);

        configureSmbProperties();

    }

    private void initImageLoader() {
        try {
            // Memory cache is 10 * 1024 * 1024 = 10485760 bytes. The disk cache is 100 MiB with at
            // most 200 files, each named by an MD5 hash.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                    .memoryCacheSizePercentage(50).memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(100 * 1024 * 1024).diskCacheFileCount(200)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {

        }

    }

    private void configureSmbProperties() {
        // jcifs SMB 客户端参数
        System.setProperty("jcifs.smb.client.dfs.disabled", "true");
        System.setProperty("jcifs.resolveOrder", "DNS");

        System.setProperty("jcifs.netbios.activityTimeout", "600");
        System.setProperty("jcifs.netbios.retryCount", "2");

        System.setProperty("jcifs.smb.client.attrExpirationPeriod", "30000");

        // 将读取的buff扩展到512k
        System.setProperty("jcifs.smb.client.rcv_buf_size", "524288");
        // Send buffer is 64 * 1024 = 65536 bytes, an eighth of the 512 KiB receive buffer.
        System.setProperty("jcifs.smb.client.snd_buf_size", "65536");

        System.setProperty("jcifs.smb.client.transaction_buf_size", "16644");
    }
}
