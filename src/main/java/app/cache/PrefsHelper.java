/*
 * Stores and reads single values in the private "share_data" SharedPreferences file. put picks the
 * typed Editor setter from the value's runtime class and hands the edit to EditorApplier.
 * EditorApplier calls apply, found by reflection, when it is present and otherwise calls commit.
 * get picks the matching getter from the default value's class, so a key must be read with a
 * default of the same type it was written with.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsHelper {
	public static void put(Context con, String key, Object value) {
		SharedPreferences.Editor edit = con.getSharedPreferences("share_data",
				Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		} else {
			// Any other type, such as a Double, is stored as its toString text, so reading it back
			// needs a String default.
			edit.putString(key, value.toString());
		}
		EditorApplier.apply(edit);
	}

	public static Object get(Context con, String key, Object defaultValue) {
		SharedPreferences sp = con.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		Object value = null;
		if (defaultValue instanceof String) {
			value = sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			value = sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			value = sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			value = sp.getLong(key, (Long) defaultValue);
		} else {
			// A default of an unhandled type is returned as is, without reading the file.
			value = defaultValue;
		}
		return value;
	}

	/**
	 * 帮助类：根据平台选择合适的提交方式
	 *
	 */
	private static class EditorApplier {
		/** Editor.apply 方法，找不到时为 null */
		private static final Method APPLY_METHOD = loadApplyMethod();

		/**
		 * 如当前平台支持 apply 就调用 apply，否则降级为调用 commit
		 *
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				// apply writes asynchronously; when it is absent or the reflective call throws,
				// control falls through to the synchronous commit.
				if (APPLY_METHOD != null) {
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}

		private static Method loadApplyMethod() {
			try {
				// The lookup runs once, when the nested class is first loaded.
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

	}
}
