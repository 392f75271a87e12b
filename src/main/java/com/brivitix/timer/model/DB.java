/*
 * Keeps all app state in static fields: the list of plans, one scratch plan being edited,
 * settings, the open activities and analytics, auth, database and remote-config handles.
 * `initData` must run first, because it sets the context, the analytics handle and the preferences
 * that the getters and setters use, and it fills `plans` last. Each add, remove or update of a
 * plan writes the whole list to preferences as JSON and then pushes it to the signed-in user's
 * database node. The app signs in anonymously, and once a user appears the plans are uploaded.
 */
package com.brivitix.timer.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.brivitix.timer.Util.GoogleADHelper;
import com.brivitix.timer.Util.GoogleOrderHelper;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.nosail.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 数据管理类，对应Database的定位 ，分为持久化数据存储层和内存Mode层，
 * 在对象生命周期里，负责对象的保存、再还原
 */

public class DB {

    private static final String TAG = "DB";
    private static final String KEY_FIRST_RUN = "firstRun";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LOCKSCREEN = "isLockScreen";
    private static final String KEY_TIP_SOUND = "isTipSound";
    private static final String KEY_CLICK_SOUND = "isClickSound";
    private static final String KEY_BACK_TO_FRONT = "backToFront";
    private static final String KEY_REMOVE_AD = "removeAD";

    private static final String KEY_TIMEPLAN_JSON = "timeplan_json";
    private static Context context;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    /**
     * The one plan being edited or created, shared between screens until `cleanTempPlan` sets it
     * to null.
     */
    private static TimePlan tempPlan;

    public static ArrayList<TimePlan> getPlans() {
        return plans;
    }

    /**
     * 放置页面级别的temp列表
     */
    private static ArrayList<TimePlan> plans = new ArrayList<TimePlan>();

    public static TimePlan getPlan(int index) {
        return plans.get(index);
    }

    public static int getPlansSize() {
        return plans.size();
    }

    private static DatabaseReference myRef = null;
    private static FirebaseUser user = null;

    // =========================================================
    // ==Read related Interface TimePlan对象定义=============================
    // =========================================================

    public static FirebaseUser getUser() {
        return user;
    }

    public static void setUser(FirebaseUser user) {
        DB.user = user;
    }

    /**
     * Removes by position; the overload below, which takes a `TimePlan`, removes by equality
     * instead.
     */
    public static void removePlan(int index) {
        plans.remove(index);
        DB.saveDBToJSON(plans);
        uploadUserData();
    }

    public static void removePlan(TimePlan plan) {
        plans.remove(plan);
        DB.saveDBToJSON(plans);
        uploadUserData();
    }

    public static void addPlan(TimePlan plan) {
        plans.add(plan);
        DB.saveDBToJSON(plans);
        uploadUserData();
    }

    /**
     * Changes the stored object in place through `update`, so any code already holding that list
     * entry sees the new values.
     */
    public static void updatePlan(int index, TimePlan plan) {
        TimePlan oldPlan = plans.get(index);
        oldPlan.update(plan);
        saveDBToJSON(plans);
        uploadUserData();
    }

    //Temp
    public static void setTempPlan(TimePlan plan) {
        tempPlan = plan;
    }

    public static TimePlan newTempPlan() {
        tempPlan = new TimePlan("");
        return tempPlan;
    }

    public static TimePlan newTempPlan(String name, double totalSec) {
        tempPlan = new TimePlan(name, totalSec);
        return tempPlan;
    }

    public static TimePlan newTempPlan(TimePlan plan) {
        // Keeps the copy returned by `TimePlan.clone` rather than the plan passed in.
        tempPlan = (TimePlan) plan.clone();
        return tempPlan;
    }

    public static void cleanTempPlan() {
        tempPlan = null;
    }

    public static TimePlan getTempPlan() {
        return tempPlan;
    }
// =========================================================
// ==Read related Interface=============================
// =========================================================

    public static Context getContext() {
        return context;
    }

    private static FirebaseAnalytics firebaseAnalytics;

    public static void setContext(Context context) {
        DB.context = context;
    }

    /**
     * Order matters here: the analytics handle is set before the open event is logged. The
     * preferences are opened before `loadDBFromJSON`, which reads them and may seed them with
     * sample data.
     */
    public static void initData(Context _context, FirebaseAnalytics _firebaseAnalytics) {
        DB.context = _context;
        DB.firebaseAnalytics = _firebaseAnalytics;

        logCustomEvent(FirebaseAnalytics.Event.APP_OPEN, "open_time", TimeTool.getNiceDateNow());

        initAuth();
        //init google
        GoogleOrderHelper.getInstance();
        GoogleADHelper.getInstance();

        //sp
        DB.sp = context.getSharedPreferences("SI", Activity.MODE_PRIVATE);
        DB.editor = sp.edit();

        DB.initRemoteConfig();

        plans = loadDBFromJSON();
    }

    public static String readDBToJSON() {
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(plans);

        return jsonMsg;
    }

    private static FirebaseAuth mAuth;

    /**
     * The listener records the current user and uploads the plans whenever a user is signed in.
     * Anonymous sign-in then creates that user, and a failure is only logged.
     */
    public static void initAuth() {
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                    uploadUserData();
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        mAuth.addAuthStateListener(mAuthListener);
        mAuth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInAnonymously", task.getException());
                        }
                    }
                });

    }

    private static FirebaseAuth.AuthStateListener mAuthListener;
    private static FirebaseDatabase database;

    /**
     * Builds the reference to the current user's node from the uid only when a user is present.
     * Otherwise it returns the last reference built, which is null if none has been built yet.
     */
    public static DatabaseReference getUserDataBase() {
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }

        if (user != null) {
            String uid = user.getUid();
            myRef = database.getReference("android_timer_plans_nosail/users/" + uid);
        }
        return myRef;
    }

    /**
     * Uploads nothing when no reference exists yet; otherwise `setValue` replaces the whole node
     * with the current list.
     */
    public static void uploadUserData() {
        DatabaseReference myRef = getUserDataBase();
        if (myRef != null && plans != null) {
            myRef.setValue(plans);
            Log.v("DB_Romote", "upload");
        }
    }

    private static FirebaseRemoteConfig firebaseRemoteConfig;

    public static void initRemoteConfig(){
       firebaseRemoteConfig =  FirebaseRemoteConfig.getInstance();

        // Builds the settings object.
        new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

// Set default Remote Config parameter values; in-app defaults are used until
// fetched values are activated.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // [START 后台获取配置 ]
        long cacheExpiration = 60;
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull  Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch Succeeded");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.

                            long countdown = getRemoteConfig().getLong("android_timer_main_ad_type");
                            Log.d(TAG, "android_timer_main_ad_type.1.-->:"+countdown);
                            firebaseRemoteConfig.activateFetched();
                            countdown = getRemoteConfig().getLong("android_timer_main_ad_type");
                            Log.d(TAG, "android_timer_main_ad_type:"+countdown);
                        } else {
                            Log.d(TAG, "Fetch failed");
                        }

                    }
                });
        // [END 后台获取配置 ]


    }

    public static FirebaseRemoteConfig getRemoteConfig(){
        return  firebaseRemoteConfig;
    }

    public static void saveDBToJSON() {
        saveDBToJSON(plans);
    }

    /**
     * Takes the list as a parameter and serializes that list into the preference key, replacing
     * the previous JSON string.
     */
    public static void saveDBToJSON(ArrayList<TimePlan> plans) {
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(plans);
        Log.v(TAG + "-Save", jsonMsg);
        putString(KEY_TIMEPLAN_JSON, jsonMsg);
    }

    /**
     * Seeds the sample plans first, then parses leniently. A missing key gives "", which Gson
     * reads as null, so an empty list is returned and never null.
     */
    public static ArrayList<TimePlan> loadDBFromJSON() {

        generateSampleFirstRunTime();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String jsonMsg = getString(KEY_TIMEPLAN_JSON, "");
        JsonReader jr = new JsonReader(new StringReader(jsonMsg.trim()));
        jr.setLenient(true);
         Type collectionType = new TypeToken<ArrayList<TimePlan>>() {
        }.getType();
        ArrayList<TimePlan> list = gson.fromJson(jr, collectionType);

        return list == null ? new ArrayList<TimePlan>() : list;
    }

    /**
     * The flag is read with a default of true and cleared before the sample JSON is written, so
     * seeding happens once per install of the preferences.
     */
    public static void generateSampleFirstRunTime() {
        if (DB.isFirstRun()) {
            DB.setFirstRun(false);
            putString(KEY_TIMEPLAN_JSON, context.getString(R.string.timer_sample_json));
        }
    }

// =========================================================
// == SharedPreferences  =============================
// =========================================================

    public static boolean isFirstRun() {
        boolean isFirst = getBoolean(KEY_FIRST_RUN, true);
        return isFirst;
    }

    public static void setFirstRun(boolean isFirstRun) {
        putBoolean(KEY_FIRST_RUN, isFirstRun);
    }

    /**
     * Each put uses `commit`, which writes to disk before returning.
     */
    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean value) {
        return sp.getBoolean(key, value);
    }

    public static float getFloat(String key, float value) {
        return sp.getFloat(key, value);
    }

    public static int getInt(String key, int value) {
        return sp.getInt(key, value);
    }

    public static long getLong(String key, long value) {
        return sp.getLong(key, value);
    }

    public static String getString(String key, String value) {
        return sp.getString(key, value);
    }
// =========================================================
// ======Setting Configuration =======================
// =========================================================

    public static boolean isLockScreen() {
        return getBoolean(KEY_LOCKSCREEN, true);
    }

    /**
     * Saves the choice, then applies it to the window of every activity registered through
     * `addActivity`.
     */
    public static void setLockScreen(boolean isLock) {
        putBoolean(KEY_LOCKSCREEN, isLock);
        for (Activity activity : activities) {
            checkLockScreen(activity.getWindow());
        }
    }

    // =========================================================
    // ======Setting Configuration =======================
    // =========================================================

    public static int getBackToFront() {
        return getInt(KEY_BACK_TO_FRONT, 0);
    }

    public static void setBackToFront(int count) {
        putInt(KEY_BACK_TO_FRONT, count);
    }

    /**
     * Reads, adds one and stores, for example a stored 2 becomes 3, which is also returned.
     */
    public static int growBackToFront() {
        int count = getBackToFront() + 1;
        setBackToFront(count);
        return count;
    }

    // =========================================================
    // ======GoogleADHelper=======================
    // =========================================================

    public static boolean getRemoveAD() {
        return getBoolean(KEY_REMOVE_AD, false);
    }

    public static boolean isShowAD() {
        return !getRemoveAD();
    }

    public static void setRemoveAD(boolean isRemoveAd) {
        putBoolean(KEY_REMOVE_AD, isRemoveAd);
    }

    /**
     * The body is empty; the flag itself is set through `setRemoveAD`.
     */
    public static void buyRemoveAD() {
    }

    public static void restoreRemoveAD() {
    }

// =========================================================
// ======Music Sound =======================
// =========================================================

    public static void setTipSound(boolean on) {
        putBoolean(KEY_TIP_SOUND, on);
    }

    public static boolean isTipSound() {
        return getBoolean(KEY_TIP_SOUND, true);
    }

    public static void setClickSound(boolean on) {
        putBoolean(KEY_CLICK_SOUND, on);
    }

    public static boolean isClickSound() {
        return getBoolean(KEY_CLICK_SOUND, true);
    }

    private static ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Keep-screen-on follows the saved setting, which defaults to true.
     */
    public static void checkLockScreen(Window window) {
        if (isLockScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Builds an intent from a fixed URI with `key` appended. It returns false if starting it
     * throws, for example when no app handles the URI.
     */
    public static boolean joinQQGroup(Context context, String key) {

        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Skips duplicates, so the lock-screen loop touches each window only once.
     */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // =========================================================
    // ==Activity相关 END    =============================
    // =========================================================

    public static void logEvent(String id, String name) {
        // Every event is sent as SELECT_CONTENT with the content type fixed to "image".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void logCustomEvent(String eventName, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    // 取多语言文字
    public static String getLang(int resid) {
        return getContext().getString(resid);
    }

    public static void setLanguage(String lang) {
        // 将语言标识保存在共享文件中
        putString(KEY_LANGUAGE, lang);
    }

    /**
     * A saved language takes priority; otherwise the system locale's language code is returned.
     */
    public static String getLanguage() {
        Configuration config = getContext().getResources().getConfiguration();
        String systemLanguage = config.locale.getLanguage();

        return getString(KEY_LANGUAGE, systemLanguage);
    }

    // 语言切换
    public static void switchLanguage(String language) {
        // Only "en" selects English, and any other code selects Simplified Chinese. The code
        // passed in is still saved as given, so "fr" is stored as "fr" while the locale becomes
        // Chinese.
        Resources resources = getContext().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        resources.updateConfiguration(config, dm);
        setLanguage(language);
    }

}
