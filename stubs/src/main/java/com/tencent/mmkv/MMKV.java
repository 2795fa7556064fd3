package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library cannot load on the JVM.
 * Only the members the app calls. The default instance keeps its values in files/mmkv/mmkv.default
 * of the app, written on every change, so they survive a new instance.
 */
public class MMKV {
    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the storage folder; the open instance is dropped, so the next one reads the file again. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public String getString(String key, String defValue) {
        return values.getProperty(key, defValue);
    }

    public int getInt(String key, int defValue) {
        String v = values.getProperty(key);
        return v == null ? defValue : Integer.parseInt(v);
    }

    public boolean decodeBool(String key) {
        return Boolean.parseBoolean(values.getProperty(key));
    }

    public MMKV putString(String key, String value) {
        write(key, value);
        return this;
    }

    public MMKV putInt(String key, int value) {
        write(key, String.valueOf(value));
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        write(key, String.valueOf(value));
        return this;
    }

    private synchronized void write(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
