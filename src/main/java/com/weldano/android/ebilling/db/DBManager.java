/*
 * Maps plain classes to SQLite tables by reflection. fields() picks a class's instance String and
 * int fields, and table() creates the matching table on first use. insert writes a bean's fields
 * as columns, and findByArgs builds a new bean from each returned row.
 */
package com.weldano.android.ebilling.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：每个实体类一张表（表名为类名，列为其 String/int 字段；int 型的 id 字段为自增主键）。
 * 搜索历史（SearchContent、SearchInfo）和购物车（Goods）存在这里。
 * 所有实例共用一个连接，所以 beginTransaction 之后插入的数据对其他界面立即可见；
 * 这批插入在下一次查询、删除、清空或关闭时提交。
 */
public class DBManager {
	private static final String DB_NAME = "ebilling.db";
	private static SQLiteDatabase sDb;
	private final SQLiteDatabase db;

	public DBManager(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		synchronized (DBManager.class) {
			if (sDb == null || !sDb.isOpen() || !sDb.getPath().equals(path)) {
				context.getDatabasePath(DB_NAME).getParentFile().mkdirs();
				sDb = SQLiteDatabase.openOrCreateDatabase(path, null);
			}
			db = sDb;
			// Each instance takes its own reference to the shared connection. closeDataBase
			// releases only one reference, so the connection stays open for other instances.
			db.acquireReference();
		}
	}

	public void beginTransaction() {
		// Commits any transaction still open first, so transactions never nest.
		commit();
		db.beginTransaction();
	}

	public void insert(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(bean.getClass())) {
				Object v = f.get(bean);
				if (isKey(f)) {
					// An id of 0 is left out so that AUTOINCREMENT assigns one; a nonzero id is
					// written as given.
					if ((Integer) v != 0) {
						values.put(f.getName(), (Integer) v);
					}
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else {
					// Every field that is not an int is a String, because fields() selects only
					// those two types; a null value is stored as NULL.
					values.put(f.getName(), (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insert(table(bean.getClass()), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findByArgs(clazz, null, null);
	}

	public <T> List<T> findByArgs(Class<T> clazz, String where, String[] args) {
		commit();
		List<T> list = new ArrayList<T>();
		// Rows are ordered by rowid, which for a class with an int id is that id.
		Cursor c = db.query(table(clazz), null, where, args, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				T bean = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					// The field's type, not the column's type, decides whether the value is read
					// as an int or a string.
					if (f.getType() == int.class) {
						f.setInt(bean, c.getInt(i));
					} else {
						f.set(bean, c.getString(i));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteById(Class<?> clazz, int id) {
		commit();
		db.delete(table(clazz), "id=?", new String[]{String.valueOf(id)});
	}

	/** 清空该类的表 */
	public void clearCustomers(Class<?> clazz) {
		commit();
		db.delete(table(clazz), null, null);
	}

	public void closeDataBase() {
		commit();
		db.close();
	}

	private void commit() {
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	private String table(Class<?> clazz) {
		// For SearchContent this builds CREATE TABLE IF NOT EXISTS SearchContent (id INTEGER
		// PRIMARY KEY AUTOINCREMENT, content TEXT). It runs on every call, so later field changes
		// do not alter an existing table.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
		String sep = "";
		for (Field f : fields(clazz)) {
			sql.append(sep).append(f.getName()).append(isKey(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT"
					: f.getType() == int.class ? " INTEGER" : " TEXT");
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
		return clazz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && (f.getType() == String.class || f.getType() == int.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isKey(Field f) {
		// Only an int field named id is a key; a String id becomes a plain TEXT column.
		return f.getName().equals("id") && f.getType() == int.class;
	}
}
