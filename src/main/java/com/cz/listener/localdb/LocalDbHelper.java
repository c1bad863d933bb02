/*
 * Keeps a single SQLite helper for "listener.db" with two tables: "local" for saved listening
 * items and "local_grammer" for grammar entries. Grammar names are stored after
 * FreeBackUtils.xorStringSafe and turned back with xorString when read. Lookups must therefore
 * transform a plain name first, as findGrammar does. Read methods catch their exceptions, close
 * the cursor and return an empty list, 0 or null. Save methods stop at the first exception and do
 * not use a transaction.
 */
package com.cz.listener.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bmob.Bmob;

import com.cz.freeback.FreeBackUtils;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.mail.LogUtil;

import java.util.ArrayList;

/**
 * 本地文件数据库
 * 
 */
public final class LocalDbHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and then shared by every later caller.
	 */
	private static LocalDbHelper instance;

	private LocalDbHelper(final Context context, final String name) {
		// Schema version 1 with the default cursor factory.
		super(context, name, null, 1);
	}

	public static LocalDbHelper getInstance(final Context context) {
		// Runs on every call, before the instance check, not only on first creation.
		Bmob.initialize(context, "YOUR_BMOB_APP_ID");
		if (instance == null) {
			// The first caller's context is the one kept by the helper.
			instance = new LocalDbHelper(context, "listener.db");
		}
		return instance;
	}

	/**
	 * "_titile" is UNIQUE, so a second row with the same title is rejected.
	 */
	public String localTableSql = "CREATE TABLE IF NOT EXISTS local(_id INTEGER PRIMARY KEY AUTOINCREMENT,_titile TEXT UNIQUE,"
			+ "_type TEXT,_date TEXT,_file TEXT,_mp3name TEXT,_lrcname TEXT,_desc TEXT,_lrc TEXT,_length INTEGER )";

	/**
	 * "name" is UNIQUE and holds the transformed form of each name.
	 */
	public String grammarTableSql = "CREATE TABLE IF NOT EXISTS local_grammer(_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,name TEXT UNIQUE,content TEXT)";

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL(localTableSql);
		db.execSQL(grammarTableSql);
	}

	/**
	 * 保存语法
	 * 
	 * @param grammars
	 */
	public final void saveGrammars(final ArrayList<GrammarEntity> grammars) {
		try {
			final SQLiteDatabase db = getWritableDatabase();
			for (GrammarEntity grammer : grammars) {
				// Transformed before the check so it matches the stored form.
				String gname = FreeBackUtils.xorStringSafe(grammer.name);
				// The check skips names already stored, including repeats inside the same list,
				// because each insert lands before the next check.
				if (!grammarExists(gname)) {
					final ContentValues cv = new ContentValues();
					cv.put("type", grammer.type);
					cv.put("name", gname);
					cv.put("content", grammer.content);
					db.insert("local_grammer", null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logError("LocalDBHelper", "saveGrammerEntity->" + e.getMessage());
		}
	}

	/**
	 * 按type查找
	 * 
	 * @return
	 */
	public final ArrayList<GrammarEntity> findGrammarsByType(final String type, final int from) {

		final ArrayList<GrammarEntity> entitys = new ArrayList<GrammarEntity>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			// Pages of 10 starting at offset from; for example, from = 20 returns the 21st to 30th
			// matching rows.
			cursor = db.rawQuery(" SELECT name,content FROM local_grammer WHERE type = ?  LIMIT " + from + "," + 10, new String[] { type });
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					final GrammarEntity entity = new GrammarEntity();
					entity.type = type;// 一级栏目
					// The stored name is turned back into display form; the type is copied from
					// the argument.
					entity.name = FreeBackUtils.xorString(cursor.getString(0));// 二级栏目
					entity.content = cursor.getString(1);
					entitys.add(entity);
				}
			}
			LogUtil.logError("LocalDBHelper", "findGrammerEntity size->" + entitys.size() + "; from->" + from);
		} catch (Exception e) {
			LogUtil.logError("LocalDBHelper", "findGrammerEntity->" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null: an empty list covers both no rows and failure.
		return entitys;
	}

	/**
	 * 总数
	 * 
	 * @return
	 */
	public final int countGrammars() {
		int count = 0;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			// Counts by fetching every name and taking the cursor's row count.
			cursor = db.query("local_grammer", new String[] { "name" }, null, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			LogUtil.logError("LocalDBHelper", "findGrammerEntity->" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 判断是否存在title的语法
	 * 
	 * @param name
	 * @return
	 */
	private boolean grammarExists(final String name) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			cursor = db.query("local_grammer", new String[] { "name" }, "name =? ", new String[] { name }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() != 0) {
					exists = true;
				}
			}
		} catch (Exception e) {
			LogUtil.logError("LocalDBHelper", "findGrammerEntity->" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * 单个语法
	 * 
	 * @return
	 */
	public final GrammarEntity findGrammar(final String name) {
		// Stays null when no row matches or the query fails.
		GrammarEntity entity = null;
		Cursor cursor = null;
		try {
			final String sql = " SELECT name,content,type FROM local_grammer WHERE name = ? ";
			final SQLiteDatabase db = getReadableDatabase();
			// Callers pass the plain name; it is transformed here to match the stored column.
			cursor = db.rawQuery(sql, new String[] { FreeBackUtils.xorStringSafe(name) });
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				entity = new GrammarEntity();
				entity.name = FreeBackUtils.xorString(cursor.getString(0));
				entity.content = cursor.getString(1);
				entity.type = cursor.getString(2);
			}
		} catch (Exception e) {
			LogUtil.logError("LocalDBHelper", "findGrammerEntity->" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}

	/**
	 * 保存收录 listeners whether has type
	 * 
	 * @param listeners
	 * @param type
	 */
	public final void saveListeners(final ArrayList<DownloadEntity> listeners, final String type) {
		try {
			final SQLiteDatabase db = getWritableDatabase();

			for (DownloadEntity entity : listeners) {
				final ContentValues values = new ContentValues();
				values.put("_titile", entity.title);
				// A non-null type overrides each entity's own type for the whole batch.
				values.put("_type", type == null ? entity.type : type);
				values.put("_desc", entity.desc);
				values.put("_date", entity.date);
				values.put("_file", entity.file);
				values.put("_lrc", entity.lrc);
				values.put("_mp3name", entity.mp3Name);
				values.put("_lrcname", entity.lrcName);
				values.put("_length", Long.valueOf(entity.length));
				// SQLiteDatabase.insert returns -1 on a UNIQUE conflict rather than throwing, so
				// duplicates are skipped and the loop continues.
				db.insert("local", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logError("insert", "ex->" + e.getMessage());
		}

	}

	/**
	 * listener count
	 * 
	 * @return
	 */
	public final int countListeners() {
		int count = 0;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			cursor = db.query("local", new String[] { "_id" }, null, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			LogUtil.logError("LocalDBHelper", "findListenerEntitySize->" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 根据类型查找
	 * 
	 * @return
	 */
	public final ArrayList<DownloadEntity> findListenersByType(final String type) {
		Cursor cursor = null;
		final ArrayList<DownloadEntity> result = new ArrayList<DownloadEntity>();
		try {
			final SQLiteDatabase db = getReadableDatabase();
			cursor = db.query("local", new String[] { "_titile", "_date", "_desc", "_lrc", "_mp3name", "_file", "_lrcname", "_length" },
					"_type =? ", new String[] { String.valueOf(type) }, null, null, "_id");
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					final DownloadEntity entity = new DownloadEntity();
					entity.title = cursor.getString(0);
					entity.date = cursor.getString(1);
					entity.desc = cursor.getString(2);
					entity.lrc = cursor.getString(3);
					entity.mp3Name = cursor.getString(4);
					entity.file = cursor.getString(5);
					entity.lrcName = cursor.getString(6);
					entity.length = cursor.getInt(7);
					entity.normalize();
					result.add(entity);
				}
			}
		} catch (Exception e) {
			// on failure the entries read so far are returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Empty when nothing matches.
		return result;
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
