/*
 * A reflection-driven base class for SQLite data access. Each subclass names its entity type as
 * the generic argument. init reads that type's DbTable and DbColumn annotations to learn the table
 * name, key column and field-to-column mapping. The query methods read rows through fillList,
 * while the insert and update methods build ContentValues through fillValues. Every public
 * operation opens the database through dbHelper and, in its finally block, closes any cursor and
 * calls closeDatabase on the helper. Errors are logged and turned into an empty list, -1 or false
 * instead of being thrown.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solrano.common.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

/**
 * The entity type must have a public no-argument constructor, because rows are mapped by calling
 * newInstance on it.
 */
public abstract class BaseDao<T> {
	private DatabaseHelper dbHelper;
	private String tableName;
	private String primaryKeyColumn;
	private Class<T> entityClass;
	/**
	 * Prefixed to every logged error message, so the log line shows which subclass failed.
	 */
	private final String logTag = this.getClass().getName() + "-";

	public BaseDao(DatabaseHelper dbHelper) {
		init(dbHelper);
	}
	
	/**
	 * Fills each setting only while it is still unset, so calling this again keeps the first table
	 * name, key column and helper.
	 */
	public void init(DatabaseHelper dbHelper)
	{
		if (entityClass == null) {
			// The cast needs the subclass to extend BaseDao with a concrete type argument
			// directly, as in extends BaseDao<User>; otherwise getGenericSuperclass is not a
			// ParameterizedType.
			ParameterizedType pType = (ParameterizedType) this.getClass()
					.getGenericSuperclass();
			entityClass = (Class<T>) pType.getActualTypeArguments()[0];
		}
		if (TextUtils.isEmpty(tableName)
				&& entityClass.isAnnotationPresent(DbTable.class)) {
			DbTable dbTable = entityClass.getAnnotation(DbTable.class);
			if (dbTable != null) {
				tableName = dbTable.tableName();
			}
		}
		// The key column is the DbColumn name of a field marked DbIgnore; if several fields carry
		// DbIgnore, the last one in getDeclaredFields order wins.
		if (TextUtils.isEmpty(primaryKeyColumn)) {
			// 找到主键列
			Field[] fields = entityClass.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(DbIgnore.class)) {
					DbColumn dbColumn = field.getAnnotation(DbColumn.class);
					primaryKeyColumn = dbColumn.name();
				}
			}
		}
		if (this.dbHelper == null && dbHelper != null) {
			this.dbHelper = dbHelper;
		}
	}
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Returns null when no helper was given; every caller checks for null and returns its empty or
	 * failure value instead of throwing.
	 */
	protected SQLiteDatabase getDatabase(boolean isWriteMode) {
		if (dbHelper == null)
			return null;
		return dbHelper.openDatabase(isWriteMode);
	}
	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable e) {
				LogUtil.log(e);
			}
		}
	}

	/**
	 * Write methods pass null here only to trigger closeDatabase on the helper after they finish.
	 */
	protected void closeCursorAndRelease(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable e) {
				LogUtil.log(e);
			}
		}
		if (dbHelper != null) {
			dbHelper.closeDatabase();
		}
	}

	public List<T> queryAll() {
		return query(null, null, null, null, null, null, null);
	}

	/**
	 * The arguments are handed straight to SQLiteDatabase.query on this table; null for any of
	 * them means no such clause. Any failure is logged and returns the rows gathered so far, which
	 * may be an empty list.
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return list;

			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);

			fillList(list, cursor);

		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(cursor);

		}
		return list;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 on failure. The ContentValues are built
	 * in "create" mode, so DbIgnore fields are left out.
	 */
	public long insert(T t) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return -1;

			ContentValues values = new ContentValues();
			fillValues(t, values, "create");
			long result = db.insert(tableName, null, values);
			return result;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return -1;
	}

	public boolean insertAll(List<T> lst) {
		boolean enableTrans = false;
		if (lst == null || lst.size() <= 0)
			return false;
		
		// A single item is inserted without a transaction; two or more share one transaction, so a
		// thrown error rolls back the whole batch.
		if (lst.size() > 1)
			enableTrans = true;
		
		SQLiteDatabase db = null;
		try {
			db = getDatabase(true);
			if (db == null)
				return false;
					

			if (enableTrans)
				db.beginTransaction();

			for (T t : lst) {
				ContentValues values = new ContentValues();
				fillValues(t, values, "create");
				db.insert(tableName, null, values);
			}
			// The result of each individual insert is not checked, so true only means that no
			// exception was thrown.
			if (enableTrans)
				db.setTransactionSuccessful();
			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			// endTransaction runs before closeCursorAndRelease, so the transaction is closed
			// before the database is released.
			if (enableTrans && db != null) {
				try {
					db.endTransaction();
				} catch (Throwable e) {
					LogUtil.log(logTag + e.getMessage());
				}
			}
			closeCursorAndRelease(null);
		}
		return false;
	}

	public boolean deleteById(int id) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;

			// The id is bound as a string argument against the key column found by init.
			String whereClause = primaryKeyColumn + " = ?";
			String[] whereArgs = new String[] { Integer.toString(id) };
			int result = db.delete(tableName, whereClause, whereArgs);
			if (result <= 0)
				return false;
			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}

	public boolean deleteByColumn(String column, String value) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;

			String whereClause = column + " = ?";
			String[] whereArgs = new String[] { value };
			int result = db.delete(tableName, whereClause, whereArgs);
			if (result <= 0)
				return false;

			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}

		return false;
	}

	/**
	 * Returns false without touching the database when the arrays are null, empty or of different
	 * lengths.
	 */
	public boolean deleteByColumns(String[] columns, String[] values) {
		if (columns == null || values == null || columns.length <= 0
				|| columns.length != values.length)
			return false;

		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;

			StringBuffer builder = new StringBuffer();
			int count = columns.length;
			// Joins the pairs with AND; for example, columns {"a","b"} give the clause a=? and
			// b=?, with values used in order as the arguments.
			for (int i = 0; i < count; i++) {
				builder.append(columns[i]);
				builder.append("=?");
				if (i != (count - 1))
					builder.append(" and ");
			}
			String whereClause = builder.toString();
			String[] whereArgs = values;
			int result = db.delete(tableName, whereClause, whereArgs);
			if (result <= 0)
				return false;

			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}

		return false;
	}

	/**
	 * Returns false when the table was already empty, because zero deleted rows counts as failure.
	 */
	public boolean deleteAll() {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;
			int result = db.delete(tableName, null, null);
			if (result <= 0)
				return false;
			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}

	public boolean update(T t) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;

			ContentValues values = new ContentValues();
			// In "update" mode, DbIgnore fields are kept, so the key column's value is present in
			// values.
			fillValues(t, values, "update");

			String whereClause = primaryKeyColumn + " = ?";
			// Example: with key column id and a field value of 5, values holds id="5". This parses
			// to 5, id is removed so it is not rewritten, and the WHERE clause becomes id = ? with
			// the argument "5". A non-integer key throws, is logged, and the method returns false.
			int primaryKeyValue = Integer.parseInt(values
					.get(primaryKeyColumn).toString());
			values.remove(primaryKeyColumn);
			String[] whereArgs = new String[] { Integer
					.toString(primaryKeyValue) };

			int result = db.update(tableName, values, whereClause, whereArgs);
			if (result <= 0)
				return false;
			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}

	/**
	 * columns[i] is paired with values[i], and every value is stored as a string. whereClause and
	 * whereArgs pass through to SQLiteDatabase.update unchanged.
	 */
	public boolean updateColumns(String []columns,String []values, String whereClause, String[] whereArgs) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return false;

			ContentValues updateValue = new ContentValues();
			
			for (int i = 0; i < columns.length; i++) {
				updateValue.put(columns[i], values[i]);
			}
			
			int result = db.update(tableName, updateValue, whereClause, whereArgs);
			LogUtil.logAll("更新本地用户信息-whereClause:", whereClause, "-ok:", result > 0);
			if (result <= 0)
				return false;
			return true;
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}
	
	/**
	 * Returns an empty list for null or empty columns or an empty value, without opening the
	 * database.
	 */
	public List<T> search(String[] columns, String value) {
		List<T> list = new ArrayList<T>();
		if (columns == null || columns.length <= 0
				|| TextUtils.isEmpty(value))
			return list;

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return list;

			StringBuilder builder = new StringBuilder();
			// Column names are pasted into the SQL. For example, columns {"name","city"} and value
			// "ab" give select * from T where name like ? or city like ?, with both arguments
			// "%ab%".
			builder.append("select * from " + tableName + " where ");

			// the search value is bound as an argument, not concatenated
			String[] selectionArgs = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				builder.append(columns[i] + " like ?");
				selectionArgs[i] = "%" + value + "%";
				if (i < columns.length - 1)
					builder.append(" or ");
			}
			cursor = db.rawQuery(builder.toString(), selectionArgs);
			fillList(list, cursor);
		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			closeCursorAndRelease(cursor);
		}
		return list;
	}

	/**
	 * Builds one new entity per remaining cursor row and appends it to list. Only DbColumn fields
	 * are set, looked up by column name.
	 */
	protected void fillList(List<T> list, Cursor cursor)
			throws IllegalAccessException, InstantiationException {
		if (cursor == null)
			return;

		while (cursor.moveToNext()) {
			T entity = entityClass.newInstance();
			Field[] fields = entityClass.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(DbColumn.class)) {
					DbColumn dbColumn = field.getAnnotation(DbColumn.class);
					field.setAccessible(true);
					Class<?> classType = field.getType();
					// Field types not listed in this chain, such as boolean, are left at their
					// default value.
					if (int.class == classType || Integer.class == classType) {
						field.set(entity, cursor.getInt(cursor
								.getColumnIndex(dbColumn.name())));

					} else if (String.class == classType) {
						field.set(entity, cursor.getString(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (long.class == classType
							|| Long.class == classType) {
						field.set(entity, cursor.getLong(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (float.class == classType
							|| Float.class == classType) {
						field.set(entity, cursor.getFloat(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (short.class == classType
							|| Short.class == classType) {
						field.set(entity, cursor.getShort(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (double.class == classType
							|| Double.class == classType) {
						field.set(entity, cursor.getDouble(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (Blob.class == classType) {
						field.set(entity, cursor.getBlob(cursor
								.getColumnIndex(dbColumn.name())));
					} else if (char.class == classType) {
						String value = cursor.getString(cursor
								.getColumnIndex(dbColumn.name()));
						if (value != null && value.length() > 0) {
							field.set(entity, value.charAt(0));
						}
					}
				}
			}
			list.add(entity);
		}
	}

	/**
	 * Maps only the row after moveToFirst, using the same type rules as fillList. It returns null
	 * only when the cursor itself is null.
	 */
	protected T mapFirst(Cursor cursor) throws IllegalAccessException,
			InstantiationException {
		if (cursor == null)
			return null;
		cursor.moveToFirst();
		T entity = entityClass.newInstance();
		Field[] fields = entityClass.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(DbColumn.class)) {
				DbColumn dbColumn = field.getAnnotation(DbColumn.class);
				field.setAccessible(true);
				Class<?> classType = field.getType();
				if (int.class == classType || Integer.class == classType) {
					field.set(entity, cursor.getInt(cursor
							.getColumnIndex(dbColumn.name())));

				} else if (String.class == classType) {
					field.set(entity, cursor.getString(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (long.class == classType || Long.class == classType) {
					field.set(entity, cursor.getLong(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (float.class == classType || Float.class == classType) {
					field.set(entity, cursor.getFloat(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (short.class == classType || Short.class == classType) {
					field.set(entity, cursor.getShort(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (double.class == classType || Double.class == classType) {
					field.set(entity, cursor.getDouble(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (Blob.class == classType) {
					field.set(entity, cursor.getBlob(cursor
							.getColumnIndex(dbColumn.name())));
				} else if (char.class == classType) {
					String value = cursor.getString(cursor
							.getColumnIndex(dbColumn.name()));
					if (value != null && value.length() > 0) {
						field.set(entity, value.charAt(0));
					}
				}
			}
		}
		return entity;
	}

	/**
	 * Every non-null DbColumn field is stored as its toString() text under the column name, so
	 * numbers are passed to SQLite as strings.
	 */
	protected void fillValues(T t, ContentValues values, String type)
			throws IllegalAccessException {
		Field[] fields = entityClass.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(DbColumn.class)) {
				DbColumn dbColumn = field.getAnnotation(DbColumn.class);
				field.setAccessible(true);
				Object obj = field.get(t);
				if (obj != null) {
					// Fields marked DbIgnore are skipped only when type is "create"; any other
					// type includes them, which is how update gets the key value.
					if (!"create".equals(type)
							|| !field.isAnnotationPresent(DbIgnore.class))
						values.put(dbColumn.name(), obj.toString());
				}
			}
		}
	}
}
