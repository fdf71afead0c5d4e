/*
 * Stores app settings as a Java properties file named config inside the app's private config
 * directory. One shared instance is made on first request. get loads the whole file. set merges
 * new keys over the loaded ones and writes everything back through a temporary file that is synced
 * and then renamed over the old one.
 */
package com.norsaza.luckmom.pregnant.application;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类
 */
public class BaseConfig {

    private final static String APP_CONFIG = "config";
    public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public static final String CONF_COOKIE = "cookie";
    public static final String OBJECT_LIST = "object_list";
    public static final String LAST_TIP_SYNC_TIME = "last_tip_sync_time";
    public static final String LAST_NOTE_SYNC_TIME = "last_note_sync_time";
    public static final String SAVE_IMAGE_PATH = "save_image_path";

    public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "IMG" + File.separator;
    private Context mContext;
    private static BaseConfig appConfig;

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static BaseConfig getBaseConfig(Context context) {
        if (appConfig == null) {
            appConfig = new BaseConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * 读取配置文件中的设置
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            //读取配置文件
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                // fis is still null if opening failed; the exception this raises is swallowed
                // here.
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            //把config建在应用私有的config目录下
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            // Writing to a side file and renaming it only after sync leaves the old config whole
            // until the new one is complete.
            File tmp = new File(dirConf, APP_CONFIG + ".tmp");
            fos = new FileOutputStream(tmp);
            p.store(fos, null);
            fos.flush();
            fos.getFD().sync();
            fos.close();
            tmp.renameTo(conf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public void set(Properties ps) {
        Properties props = get();
        // Keys in ps replace stored values with the same key, and all other stored keys are kept.
        props.putAll(ps);
        setProps(props);
    }

    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }
}
