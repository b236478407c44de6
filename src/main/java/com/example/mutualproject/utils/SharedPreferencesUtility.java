/*
 * Wraps two stores behind static getters and setters. The methods that take a Context read and
 * write the private preferences file named user, and the rest go through Hawk, which must be
 * initialised before they are called. Each getter supplies a default when its key is absent: an
 * empty string, false, or "0" for the balance. Writes to the preferences file use apply, so they
 * return before the data reaches disk. The file helpers create a serialization file, read one
 * object from it and write one object over it.
 */
package com.example.mutualproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's stored settings. The account values the callers reach with a Context live in the
 * "user" preferences; the others live in Hawk (built in APPAplication). Each get/set/clear group
 * works on one key. Also reads and writes the serialized splash file.
 */
public class SharedPreferencesUtility {
    /**
     * These key strings are what is stored on the device. Changing one makes values saved under
     * the old key unreachable.
     */
    private static final String USER = "user";
    private static final String STATE = "state";
    private static final String TOKEN = "token";
    private static final String NICK_NAME = "nick_name";
    /** The login account. */
    private static final String PHONE = "phone";
    private static final String PASS = "pass";
    /** The bound phone, apart from the login account. */
    private static final String PHONE_NUM = "phone_num";
    private static final String HEAD_ICON = "head_icon";
    private static final String BALANCE = "balance";
    private static final String NIGHT = "night";
    private static final String NO_TRACE = "no_trace";
    private static final String ADVERT = "advert";
    private static final String DEFAULT = "default";
    private static final String FAN_YE = "fan_ye";
    private static final String TUI_CHU = "tui_chu";
    private static final String IS_FIRST = "is_first";
    /** The game-centre URL: written by setGameCenter, read by getGameUrl. */
    private static final String GAME_CENTER = "game_center";

    /**
     * Each call fetches the preferences object by name; the platform hands back the same instance
     * for the same name.
     */
    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

    /** Logged in. */
    public static boolean getState(Context context) {
        return user(context).getBoolean(STATE, false);
    }

    public static void setState(Context context, boolean state) {
        user(context).edit().putBoolean(STATE, state).apply();
    }

    public static void clearState(Context context) {
        // This removes the key, so getState falls back to false.
        user(context).edit().remove(STATE).apply();
    }

    public static String getUserToken(Context context) {
        return user(context).getString(TOKEN, "");
    }

    public static void setUserToken(Context context, String token) {
        user(context).edit().putString(TOKEN, token).apply();
    }

    public static String getUserNickName(Context context) {
        return user(context).getString(NICK_NAME, "");
    }

    public static void setUserNickName(Context context, String name) {
        user(context).edit().putString(NICK_NAME, name).apply();
    }

    public static String getUserPhone(Context context) {
        return user(context).getString(PHONE, "");
    }

    public static void setUserPhone(Context context, String phone) {
        user(context).edit().putString(PHONE, phone).apply();
    }

    public static String getUserPass(Context context) {
        return user(context).getString(PASS, "");
    }

    public static void setUserpass(Context context, String pass) {
        user(context).edit().putString(PASS, pass).apply();
    }

    public static void clearUserpass(Context context) {
        // Only the password key is removed; the phone, token and login state stay.
        user(context).edit().remove(PASS).apply();
    }

    public static String getUserHeadIcon() {
        return Hawk.get(HEAD_ICON, "");
    }

    public static void setUserHeadIcon(String icon) {
        Hawk.put(HEAD_ICON, icon);
    }

    public static String getUserPhoneNum() {
        return Hawk.get(PHONE_NUM, "");
    }

    public static void setUserPhoneNum(String phone) {
        Hawk.put(PHONE_NUM, phone);
    }

    public static void clearUserPhoneNum() {
        Hawk.delete(PHONE_NUM);
    }

    public static String getUserBanlance() {
        // The balance is kept as text, and "0" comes back when nothing is stored.
        return Hawk.get(BALANCE, "0");
    }

    public static void setUserBanlance(String balance) {
        Hawk.put(BALANCE, balance);
    }

    /** True is night. */
    public static boolean getDayOrNight() {
        // When nothing is stored, this reads as day.
        return Hawk.get(NIGHT, false);
    }

    public static void setDayOrNight(boolean night) {
        Hawk.put(NIGHT, night);
    }

    public static boolean getNoTrace() {
        return Hawk.get(NO_TRACE, false);
    }

    public static void setNoTrace(boolean noTrace) {
        Hawk.put(NO_TRACE, noTrace);
    }

    public static boolean getAdvert() {
        return Hawk.get(ADVERT, false);
    }

    public static void setAdvert(boolean advert) {
        Hawk.put(ADVERT, advert);
    }

    public static boolean getDefault() {
        return Hawk.get(DEFAULT, false);
    }

    public static void setDefault(boolean isDefault) {
        Hawk.put(DEFAULT, isDefault);
    }

    public static boolean getFanYe() {
        return Hawk.get(FAN_YE, false);
    }

    public static void setFanYe(boolean fanYe) {
        Hawk.put(FAN_YE, fanYe);
    }

    public static boolean getTuiChu() {
        return Hawk.get(TUI_CHU, false);
    }

    public static void setTuiChu(boolean tuiChu) {
        Hawk.put(TUI_CHU, tuiChu);
    }

    /** True once the guide was seen. */
    public static boolean getIsFirst() {
        // Reads false on a fresh install until setIsFirst(true) is called.
        return Hawk.get(IS_FIRST, false);
    }

    public static void setIsFirst(boolean isFirst) {
        Hawk.put(IS_FIRST, isFirst);
    }

    public static void setGameCenter(String url) {
        Hawk.put(GAME_CENTER, url);
    }

    public static String getGameUrl() {
        // Returns an empty string when setGameCenter was never called.
        return Hawk.get(GAME_CENTER, "");
    }

    /** The file dir/fileName, created empty (with its folder) when missing. */
    public static File getSerializableFile(String dir, String fileName) throws IOException {
        File folder = new File(dir);
        // mkdirs also creates missing parent folders. Its result is not checked, so a failure only
        // shows when createNewFile throws.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        if (!file.exists()) {
            // createNewFile leaves an existing file untouched. A new file is empty, so readObject
            // on it fails until writeObject has filled it.
            file.createNewFile();
        }
        return file;
    }

    /** The object serialized in file; an empty file fails with an IOException. */
    public static Object readObject(File file) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is wrapped so callers handle one exception type. A class
            // the app no longer has is reported as an IOException with that cause.
            throw new IOException(e);
        } finally {
            // Closing in finally also releases the file when reading fails.
            in.close();
        }
    }

    public static void writeObject(Object object, String path) {
        // Unlike getSerializableFile, this takes a full path. The parent folder is created when
        // needed, and an existing file is overwritten.
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only printed, so the caller gets no sign that nothing was written.
            e.printStackTrace();
        }
    }
}
