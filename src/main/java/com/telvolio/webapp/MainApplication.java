/*
 * Sets up process-wide services at application start: multidex, app configuration read from an
 * asset, a greenDAO database, crash reporting, a Retrofit API client and, optionally, the X5 web
 * core. initAppConfig runs first so that later steps such as initX5 read the parsed AppConfig
 * singleton. The DAO and the API client sit in static fields that other code reads through ipDao
 * and getServerAPI, so both are set only once onCreate has run.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvolio.kvdclpe.R;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DaoMaster;
import com.telvolio.webapp.db.DaoSession;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.utils.EncryptionUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

    private static final String TAG = "mainapplication";
    private static ServerAPI serverAPI;
    public static IpModelDao ipDao;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex here, before onCreate, lets classes in secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // false selects the encrypted release asset and the decryption path.
        initAppConfig(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with no detections replaces the VM policy with one that checks nothing.
            StrictMode.setVmPolicy(builder.build());
        }
        initDB();

        bugly();

        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //设置打印数据的级别
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //构建OkHttpClient对象
        OkHttpClient client = new OkHttpClient.Builder()
                //添加拦截器
                .addInterceptor(loggingInterceptor)
                .build();

        /**
         * set retrofit
         */
        Gson gson = new GsonBuilder().setLenient().create();  //设置宽松的解析方式
        // BODY-level logging prints the headers and full bodies of every request and response. The
        // lenient Gson lets the converter accept slightly malformed JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app-server.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)   //设置自定义的构建好的OkHttpClient对象
                .build();
        // getServerAPI returns this instance, so it is null until this line has run.
        serverAPI = retrofit.create(ServerAPI.class);

        initX5();
        String path = null == getExternalCacheDir() ? null : getExternalCacheDir().getAbsolutePath();
        // Prefers the external cache directory and falls back to the internal one when the
        // external directory is unavailable or its path is empty.
        Constants.CACHE_PATH = TextUtils.isEmpty(path) ? getCacheDir().getAbsolutePath() : path;
    }


    private void initAppConfig(boolean isDebug) {
        StringBuffer sb = null;

        try {
            String configFile;
            if (isDebug) {
                configFile = "_app_config.xml";
            } else
                configFile = "app_config.xml";

            // Reads the whole asset in 1024-byte chunks, decodes each chunk with the platform
            // default charset and appends it to sb.
            try (InputStream in = getAssets().open(configFile)) {
                sb = new StringBuffer();
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = in.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, length));
                }
            }

        } catch (IOException e) {
            // Each catch in this method only logs and shows a toast, and none rethrows, so startup
            // carries on with whatever AppConfig instance is current.
            e.printStackTrace();
            Toast.makeText(this, "资源文件错误", Toast.LENGTH_SHORT).show();
        }

        StringBuffer xml = new StringBuffer();
        if (!isDebug) {
            try {
                xml.append(EncryptionUtils.decrypt(sb.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "解密错误！", Toast.LENGTH_SHORT).show();
            }
        } else
            xml.append(sb.toString());

        try {
            XStream xStream = new XStream(new DomDriver());

            AppConfig appConfig = AppConfig.getInstance(this);
            xStream.processAnnotations(appConfig.getClass());
            xStream.autodetectAnnotations(true);
            // Annotations on AppConfig map XML elements to fields, and unknown elements are
            // skipped instead of failing the parse.
            xStream.ignoreUnknownElements();

            AppConfig dxConfig = (AppConfig) xStream.fromXML(xml.toString());
            // layoutConfig is copied from the instance that existed before parsing, so it survives
            // the swap. The parsed object then initializes itself and becomes the singleton.
            dxConfig.layoutConfig = appConfig.layoutConfig;
            dxConfig.initAppConfig(this);
            AppConfig.setInstance(dxConfig);

        } catch (Exception e) {
            Toast.makeText(this, "解密后xml文件错误！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void initX5() {
        String type = AppConfig.getInstance(this).webViewType;
        // An empty webViewType counts as 0, and only 1 turns on the X5 core.
        if(TextUtils.isEmpty(type))
            type = "0";

        if("1".equals(type)){
            // onCoreInitFinished builds an X5Browser, and onViewInitFinished stores its boolean
            // result through SPUtils under the key x5.
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    L.e("onCoreInitFinished");
                    new X5Browser(MainApplication.this);
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    L.e("onViewInitFinished");
                    SPUtils.put(getApplicationContext(),"x5",b);
                }
            });
        }
    }

    private void bugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
        // Reports carry the version from the inside_version_code string resource and the package
        // name. The false argument turns off the SDK's debug mode.
        userStrategy.setAppVersion(getResources().getString(R.string.inside_version_code));
        userStrategy.setAppPackageName(getPackageName());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, userStrategy);
    }


    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    private void initDB() {
        // 初始化GreenDao数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "ip.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();
        // The DAO, bound to this session, is published through the static ipDao field.
        ipDao = session.getIpModelDao();
    }
}
