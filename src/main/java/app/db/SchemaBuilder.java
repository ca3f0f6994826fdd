/*
 * Creates one SQLite table per annotated bean class, then adds any annotated columns the table
 * lacks, so one call both creates and upgrades the schema. The create statement in build and the
 * alter statements in addMissingColumns both take their column text from columnDefinition, so a
 * column gets the same type and default either way.
 */
package app.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solrano.common.util.LogUtil;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.HashSet;
import java.util.Set;

/**
 * 按 bean 类的 DbTable / DbColumn 注解建表。同时带 DbIgnore 的列是自增主键（插入时不写它）。
 * 表已存在时不重建，只补上 bean 里新增的列，所以升级也走这里。
 */
class SchemaBuilder {

	static void build(SQLiteDatabase db, Class<?>[] beans) {
		if (db == null || beans == null) {
			return;
		}
		for (Class<?> bean : beans) {
			DbTable dbTable = bean.getAnnotation(DbTable.class);
			// 没有表名的类（如 tableName = ""）不建表
			if (dbTable == null || TextUtils.isEmpty(dbTable.tableName())) {
				continue;
			}
			String tableName = dbTable.tableName();
			StringBuilder sql = new StringBuilder("create table if not exists " + tableName + " (");
			boolean first = true;
			// The first flag keeps a comma out before the first column.
			for (Field field : bean.getDeclaredFields()) {
				DbColumn dbColumn = field.getAnnotation(DbColumn.class);
				if (dbColumn == null) {
					continue;
				}
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(columnDefinition(field, dbColumn));
			}
			sql.append(")");
			try {
				db.execSQL(sql.toString());
				// For a new table nothing is missing here. For an existing table the create is a
				// no-op and only this step adds columns. Any failure is logged and the next bean
				// is tried.
				addMissingColumns(db, tableName, bean);
			} catch (Throwable e) {
				LogUtil.log(e);
			}
		}
	}

	private static void addMissingColumns(SQLiteDatabase db, String tableName, Class<?> bean) {
		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				// Names are lowercased on both sides because SQLite column names ignore case, so
				// Nick and nick count as one column.
				existing.add(cursor.getString(nameIndex).toLowerCase());
			}
		} finally {
			cursor.close();
		}
		for (Field field : bean.getDeclaredFields()) {
			DbColumn dbColumn = field.getAnnotation(DbColumn.class);
			// 主键列不能用 alter table 补
			if (dbColumn == null || field.isAnnotationPresent(DbIgnore.class)
					|| existing.contains(dbColumn.name().toLowerCase())) {
				continue;
			}
			db.execSQL("alter table " + tableName + " add column " + columnDefinition(field, dbColumn));
		}
	}

	private static String columnDefinition(Field field, DbColumn dbColumn) {
		if (field.isAnnotationPresent(DbIgnore.class)) {
			return dbColumn.name() + " integer primary key autoincrement";
		}
		Class<?> type = field.getType();
		String sqlType;
		// Example: a String field named nick with size 20 and default a gives nick varchar(20)
		// default 'a'. Other field types with no size become text.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class) {
			sqlType = "integer";
		} else if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class) {
			sqlType = "real";
		} else if (type == Blob.class) {
			sqlType = "blob";
		} else if (dbColumn.size() > 0) {
			sqlType = "varchar(" + dbColumn.size() + ")";
		} else {
			sqlType = "text";
		}
		String definition = dbColumn.name() + " " + sqlType;
		if (!TextUtils.isEmpty(dbColumn.defaultValue())) {
			// DDL takes no bound arguments, so the default is written as an escaped literal
			definition += " default " + DatabaseUtils.sqlEscapeString(dbColumn.defaultValue());
		}
		return definition;
	}
}
