/*
 * Saves and loads string values in SharedPreferences files, or in a JSON object per key that is
 * mirrored to a system property and to a file under .SystemConfig on external storage. Values pass
 * through n2_2.b with n2_2.a() before saving and through n2_2.f with n2_2.a() after loading. Each
 * overload catches its own failures, so a failed read returns null and a failed write just stops.
 * The two JSON overloads lock on a_2.class.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.android.gms.internal.measurement.n2_2;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import storage.PrefsWriter;
import storage.StorageState;
import util.StringUtils;

public class a_2 {
	/**
	 * 读取数据
	 */
	public static String a(Context context, String xmlFileName, String keyName) {
		String value = null;
		do {
			// A null context or an empty file or key name skips all work and returns null.
			if (context == null || StringUtils.isEmpty(xmlFileName) || StringUtils.isEmpty(keyName)) {
				break;
			}

			try {
				SharedPreferences pref = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
				String stored = pref.getString(keyName, "");

				// An absent key yields the empty default, which is returned as null rather than
				// passed to n2_2.f.
				if (StringUtils.isEmpty(stored)) {
					value = null;
					break;
				}
				value = n2_2.f(n2_2.a(), stored);
			} catch (Throwable e) {
				break;
			}
		} while (false);

		return value;
	}

	/**
	 * 读取配置数据
	 */
	public static String a(String key, String name) {
		String value = null;
		synchronized(a_2.class) {
			do {
				if (StringUtils.isEmpty(key) || StringUtils.isEmpty(name)) {
					break;
				}

				try {
					String content = StringUtils.readContent(key);
					if (!StringUtils.isEmpty(content)) {
						JSONObject json = new JSONObject(content);
						// getString throws when name is missing, and the catch below turns that
						// into a null result.
						String stored = json.getString(name);

						if (StringUtils.isEmpty(stored)) {
							value = null;
							break;
						}

						value = n2_2.f(n2_2.a(), stored);
					}
				} catch (Throwable e) {
					break;
				}
			} while (false);
		}

		return value;
	}

	/**
	 * 写入数据XML文件
	 */
	public static void a(Context context, String xmlFileName, String keyName, String value) {
		do {
			if (StringUtils.isEmpty(xmlFileName) || StringUtils.isEmpty(keyName)) {
				break;
			}

			if (context == null) {
				break;
			}

			try {
				String utils_value = n2_2.b(n2_2.a(), value);
				Map<String, String> saveData = new HashMap<String, String>();
				saveData.put(keyName, utils_value);
				PrefsWriter.write(context, xmlFileName, saveData);
			} catch (Throwable e) {
				break;
			}
		} while (false);
	}

	/**
	 *存储数据
	 */
	public static void a(String key, String name, String value) {
		synchronized(a_2.class) {
			do {
				if (StringUtils.isEmpty(key) || StringUtils.isEmpty(name)) {
					break;
				}

				try {
					String content = StringUtils.readContent(key);
					// Starts from an empty object so that missing or unparseable content still
					// lets the store go on; for example, content "abc" fails to parse and is
					// replaced by an object holding only name and the new value.
					JSONObject json = new JSONObject();

					if (StringUtils.isNotEmpty(content)) {
						try {
							json = new JSONObject(content);
						} catch (Exception e) {
						}
					}

					value = n2_2.b(n2_2.a(), value);
					json.put(name, value);
					String content2 = json.toString();

					try {
						// A failure while setting the property is ignored, so the
						// external-storage step still runs.
						System.setProperty(key, content2);
					} catch (Throwable e) {
					}

					if (StorageState.isExternalStorageAvailable()) {
						// For key "cfg" the file is .SystemConfig/cfg under the external storage
						// directory.
						String sdcardFilePath = ".SystemConfig" + File.separator + key;
						try {
							if (StorageState.isExternalStorageAvailable()) {
								File path = new File(Environment.getExternalStorageDirectory(), sdcardFilePath);
								// Only a regular file is written; a directory at that path is left
								// in place.
								if(!path.isDirectory()) {
									path.getParentFile().mkdirs();
									// Passing false overwrites the file, so each store rewrites it
									// with the whole JSON.
									FileWriter writer = new FileWriter(path, false);
									writer.write(content2);
									writer.close();
								}
							}
						} catch (Exception e) {
							// A file error ends the store, but the system property set above keeps
							// the new JSON.
							break;
						}
					}
				} catch (Throwable e) {
					break;
				}
			} while (false);
		}
	}

}
