/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * stores entity objects in an Android SQLite database, one table per class, one column per
 * declared non-static field; a field "id" of type int/long is the primary key.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

	/** One instance per database name and application. */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final Context mContext;
	private final String mName;
	private SQLiteDatabase mDatabase;

	private DbUtils(Context context, String name) {
		mContext = context;
		mName = name;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		DbUtils db = INSTANCES.get(dbName);
		if (db == null || db.mContext != app) {
			if (db != null)
				db.close(); // the application it was made for is gone
			db = new DbUtils(app, dbName);
			INSTANCES.put(dbName, db);
		}
		return db;
	}

	/** The open database; opened again if it was closed. */
	public synchronized SQLiteDatabase getDatabase() {
		if (mDatabase == null || !mDatabase.isOpen())
			mDatabase = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
		return mDatabase;
	}

	public synchronized void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	public boolean tableIsExist(Class<?> entityType) {
		return DatabaseUtils.longForQuery(getDatabase(),
				"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName(entityType) }) > 0;
	}

	/** Inserts all entities (of one class) in one transaction, creating the table if missing. */
	public void saveAll(List<?> entities) {
		if (entities == null || entities.isEmpty())
			return;
		Class<?> type = entities.get(0).getClass();
		String table = tableName(type);
		List<Field> fields = columns(type);
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ")
						.append(isId(f) ? "INTEGER PRIMARY KEY" : sqlType(f.getType()));
			}
			db.execSQL(sql.append(')').toString());
			for (Object entity : entities)
				db.insertOrThrow(table, null, values(entity, fields));
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			// Failures come out unchecked here, as an SQLException from insertOrThrow or this
			// RuntimeException, while xUtils reports them as its checked DbException.
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Only the transient modifier keeps a field out here, while xUtils leaves out
				// fields that carry its @Transient annotation.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				fields.add(f);
			}
		}
		if (fields.isEmpty())
			throw new IllegalArgumentException(type.getName() + " has no fields to store");
		return fields;
	}

	private static boolean isId(Field f) {
		Class<?> t = f.getType();
		return "id".equals(f.getName())
				&& (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			return "REAL";
		if (t == byte[].class)
			return "BLOB";
		// Every other type becomes TEXT through toString, while xUtils stores a java.util.Date as
		// its millisecond time and leaves out field types it has no converter for.
		return "TEXT";
	}

	/** Field values as bound values; an id of null or 0 is left for SQLite to assign. */
	private static ContentValues values(Object entity, List<Field> fields) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : fields) {
			Object v = f.get(entity);
			String name = f.getName();
			if (isId(f) && (v == null || ((Number) v).longValue() == 0))
				continue;
			if (v == null)
				values.putNull(name);
			else if (v instanceof Number && !(v instanceof Float || v instanceof Double))
				values.put(name, ((Number) v).longValue());
			else if (v instanceof Number)
				values.put(name, ((Number) v).doubleValue());
			else if (v instanceof Boolean)
				values.put(name, ((Boolean) v) ? 1 : 0);
			else if (v instanceof byte[])
				values.put(name, (byte[]) v);
			else
				values.put(name, v.toString());
		}
		return values;
	}
}
