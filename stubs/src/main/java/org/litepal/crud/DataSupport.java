// Stand-in for LitePal's DataSupport: stores a model's String fields in Android's SQLite, one table per class.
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
				values.put(field.getName(), (String) field.get(this));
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
					field.set(model, cursor.getString(cursor.getColumnIndex(field.getName())));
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
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && field.getType() == String.class) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = LitePal.getDatabase();
		// Each call runs CREATE TABLE IF NOT EXISTS with the current String fields, so the table
		// is made on first use and a field added later never reaches an existing table; LitePal
		// instead builds tables from its litepal.xml mapping.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass) + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(modelClass)) {
			sql.append(", ").append(field.getName()).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}
}
