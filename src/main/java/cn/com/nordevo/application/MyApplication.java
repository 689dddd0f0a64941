package cn.com.nordevo.application;

import android.app.Application;
import android.content.Context;

import cn.com.nordevo.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Holds the application context and the state shared between screens.
 */
public class MyApplication extends Application {

    /**
     * This is null until onCreate.
     */
    private static Context context;
    /** -1 not logged in, 0 informant, 1 guest, 2 admin. */
    public static int userMode = -1;
    /** The images last picked by the image picker. */
    public static List<ImageItem> mDataList = new ArrayList<>();
    /** The images already on the screen that opened the picker. */
    public static List<ImageItem> currentDataList;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext serves code with no screen context at hand, such as UploadActivity.
        context = this;
        // xUtils is initialised before any screen can use it.
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
