// Stand-in for LitePal's DataSupport: stores a model's fields in Android's SQLite, one table per class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {
	private static final String ID = "_id";

	private long baseObjId;

	public boolean save() {
		try {
			ContentValues values = new ContentValues();
			if (baseObjId > 0) {
				values.put(ID, baseObjId);
			}
			for (Field field : fields(getClass())) {
				Object value = field.get(this);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			long id = database(getClass()).replace(table(getClass()), null, values);
			if (id == -1) {
				return false;
			}
			baseObjId = id;
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = database(modelClass).query(table(modelClass), null, null, null, null, null, ID);
		try {
			while (cursor.moveToNext()) {
				T model = modelClass.newInstance();
				((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex(ID));
				for (Field field : fields(modelClass)) {
					int column = cursor.getColumnIndex(field.getName());
					if (cursor.isNull(column)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(model, cursor.getString(column));
					} else if (type == int.class) {
						field.setInt(model, cursor.getInt(column));
					} else if (type == long.class) {
						field.setLong(model, cursor.getLong(column));
					} else if (type == double.class) {
						field.setDouble(model, cursor.getDouble(column));
					} else {
						field.setBoolean(model, cursor.getInt(column) != 0);
					}
				}
				list.add(model);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public static int deleteAll(Class<?> modelClass) {
		return database(modelClass).delete(table(modelClass), null, null);
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> type = field.getType();
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& (type == String.class || type == int.class || type == long.class
								|| type == double.class || type == boolean.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = LitePal.getDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass) + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(modelClass)) {
			Class<?> type = field.getType();
			sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
					: type == double.class ? " REAL" : " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}
}
