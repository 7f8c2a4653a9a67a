/*
 * Static helpers over the app's default SharedPreferences: typed get and put, Java-serialized
 * objects stored as Base64 text, a deduplicated search history set, and enum values cached in
 * memory. init must run before the first read or write, because getPref builds the preferences
 * lazily from the stored Context and then keeps that instance. Every write goes through an Editor
 * with apply, so it may not be on disk yet when the method returns. Enum reads and writes share
 * the mEnums map, keyed by the enum's class name, and the same name is the preference key.
 */
package com.cn.prilaza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPrefUtils {
    /**
     * Created on the first getPref call and reused afterwards; a later init with another Context
     * does not replace it.
     */
    private static SharedPreferences mPref;
    /**
     * In-memory copy of enum values keyed by class name, so getEnum reads preferences only once
     * per enum type.
     */
    private static Map<String, Object> mEnums = new HashMap<String, Object>();
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static SharedPreferences getPref(){
        if(mPref == null)
            mPref = PreferenceManager.getDefaultSharedPreferences(mContext);

        return mPref;
    }

    public static void put(String key, String val) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static void put(String key, int val) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * A Long argument picks this overload over put(String, Object), since it is the more specific
     * match.
     */
    public static void put(String key, Long val) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void put(String key, Boolean val) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getPref().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Serializes val with Java serialization and stores it as single-line Base64 text; if writing
     * fails, for example because val is not Serializable, an empty string is stored instead.
     */
    public static void put(String key, Object val) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(val);
            put(key, new String(Base64.encode(bo.toByteArray(), Base64.NO_WRAP)));
        } catch (IOException e) {
            e.printStackTrace();
            put(key, "");
        }
    }

    public static Object getObject(String key) {
        // A missing key reads as an empty string, giving zero bytes, so reading the stream header
        // fails and null is returned.
        byte[] bytes = Base64.decode(get(key, "").getBytes(), Base64.NO_WRAP);
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        Object val = null;
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            try {
                val = oi.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return val;
    }

    public static boolean contains(String key) {
        return getPref().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue){
        return getPref().getBoolean(key, defValue);
    }

    public static Long getLong(String key, Long defValue) {
        return getPref().getLong(key, defValue);
    }

    public static String get(String key, String defValue){
        return getPref().getString(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    /**
     * Re-adds query as the newest entry: a stored entry with the same query text is dropped first,
     * so a repeated search keeps one entry with a fresh timestamp. For example, with 0|1000|abc
     * stored, searching abc again leaves only 0|<now>|abc. The old key is removed before the new
     * set is written with apply; below Honeycomb nothing happens.
     */
    public static void putSearchHistory(String query) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences.Editor editor = getPref().edit();
            Set<String> set;
            if (SharedPrefUtils.getPref().contains("history")) {
                set = getPref().getStringSet("history", null);
            } else {
                set = new HashSet<String>();
            }
            removeSearchHistory();
            if (set == null) {
                return;
            }
            // 记录格式: 标记|时间戳|查询内容
            for (String item : set) {
                // Limit 3 keeps any | inside the query text in the third part, so the whole query
                // is compared.
                String[] items = item.split("\\|", 3);
                if (items[2].equals(query)) {
                    set.remove(item);
                    break;
                }
            }
            set.add("0|" + System.currentTimeMillis() + "|" + query);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                editor.putStringSet("history", set);
            editor.apply();
        }
    }

    /**
     * Returns entries in the set's iteration order, not by timestamp; null when nothing is stored
     * or below Honeycomb.
     */
    public static List<String> getSearchHistory() {
        List<String> query = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Set<String> set = getPref().getStringSet("history", null);
            if(set == null)
                return null;

            query = new ArrayList<String>();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                query.add((String)it.next());
            }
        }
        return query;
    }

    public static void removeSearchHistory(){
        SharedPreferences.Editor editor = getPref().edit();
        if(contains("history")) {
            editor.remove("history");
            editor.apply();
        }
    }

    /**
     * Stores the constant's name under its class name and updates the cache, so the next getEnum
     * for that class returns it without reading preferences.
     */
    public static <T extends Enum<T>> void putEnum(Enum<T> val) {
        String key = val.getClass().getName();
        put(key, val.name());
        mEnums.put(key, val);
    }

    public static void clearEnum(Class<?> clazz) {
        // The cast picks the String overload; a bare null would match several put overloads and
        // not compile.
        put(clazz.getName(), (String) null);
        mEnums.remove(clazz.getName());
    }

    /**
     * Checks the cache first; on a miss it reads preferences and caches the result, including the
     * default when nothing valid is stored, so later calls return that cached value even if they
     * pass a different default.
     */
    public static <T extends Enum<T>> T getEnum(Class<T> clazz, T def) {
        String clazzName = clazz.getName();
        Enum<T> enu = (Enum<T>) mEnums.get(clazzName);
        if (enu == null) {
            enu = getPrefEnum(clazz, def);
            mEnums.put(clazzName, enu);
        }
        return (T) enu;
    }

    private static <T extends Enum<T>> T getPrefEnum(Class<T> clazz, T def) {
        String clazzName = clazz.getName();
        Enum<T> val = null;
        String str_val = get(clazzName, null);
        if (str_val != null) {
            try {
                // valueOf throws when the stored name matches no constant of clazz; then the
                // stored value is cleared and def returned, e.g. a stored RED for an enum without
                // RED.
                val = Enum.valueOf(clazz, str_val);
            } catch (Exception e) {
                clearEnum(clazz);
            }
        }

        return val == null ? def : (T)val;
    }

    public static boolean isEmulator() {
        // Only an exact product name of sdk counts.
        return "sdk".equals(Build.PRODUCT);
    }
}
