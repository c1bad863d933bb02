/*
 * Keeps the questions in a local SQLite file, question.db, plus a wrong table that lists question
 * ids. Every read goes through query, which maps the columns in COLUMNS onto a Question by
 * position. The wrong book is read by joining on _qid. getInstance hands out one helper built on
 * the application context, so all screens share it.
 */
package com.cz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 本地题库: the questions and the wrong book.
 */
public final class QuestionDbHelper extends SQLiteOpenHelper {

	/**
	 * Built once from the application context, so it never holds an activity.
	 */
	private static QuestionDbHelper instance;

	/**
	 * query reads these columns by index 0 to 8, so their order here must match the assignments
	 * there.
	 */
	private static final String COLUMNS = "q._qid,q.title,q.choice_a,q.choice_b,q.choice_c,q.choice_d,q.answer,q.analysis,q.type";

	private QuestionDbHelper(Context context) {
		super(context, "question.db", null, 1);
	}

	public static synchronized QuestionDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new QuestionDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _qid is UNIQUE, which is what lets saveQuestions skip an id that is already stored.
		db.execSQL("CREATE TABLE IF NOT EXISTS question(_id INTEGER PRIMARY KEY AUTOINCREMENT,_qid TEXT UNIQUE,title TEXT,"
				+ "choice_a TEXT,choice_b TEXT,choice_c TEXT,choice_d TEXT,answer TEXT,analysis TEXT,type TEXT)");
		// wrong keeps only ids; its AUTOINCREMENT _id records the order in which questions were
		// added.
		db.execSQL("CREATE TABLE IF NOT EXISTS wrong(_id INTEGER PRIMARY KEY AUTOINCREMENT,_qid TEXT UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Number of stored questions. */
	public int count() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM question", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Saves questions; one already stored (same id) is skipped. */
	public void saveQuestions(ArrayList<Question> questions) {
		SQLiteDatabase db = getWritableDatabase();
		for (Question q : questions) {
			ContentValues cv = new ContentValues();
			cv.put("_qid", q.id);
			cv.put("title", q.title);
			cv.put("choice_a", q.choiceA);
			cv.put("choice_b", q.choiceB);
			cv.put("choice_c", q.choiceC);
			cv.put("choice_d", q.choiceD);
			cv.put("answer", q.answer);
			cv.put("analysis", q.analysis);
			cv.put("type", q.type);
			// With CONFLICT_IGNORE, a stored row keeps its old text even when the incoming
			// question with the same id differs.
			db.insertWithOnConflict("question", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/**
	 * The questions at the given positions (comma-separated, 0-based, as ExamGrammerActivity draws
	 * them), in that order.
	 */
	public ArrayList<Question> getExamQuestions(String positions) {
		ArrayList<Question> result = new ArrayList<Question>();
		// Each position costs one query. For example, "3,0" gives the fourth and then the first
		// stored question by _id. A position past the end adds nothing, so the result can be
		// shorter than the list of positions.
		for (String p : positions.split(",")) {
			result.addAll(query("SELECT " + COLUMNS + " FROM question q ORDER BY q._id LIMIT 1 OFFSET ?", p));
		}
		return result;
	}

	/** The questions of one library group. */
	public ArrayList<Question> searchQuestions(String type) {
		return query("SELECT " + COLUMNS + " FROM question q WHERE q.type = ? ORDER BY q._id", type);
	}

	public ArrayList<Question> getWrongQuestions() {
		// The inner join drops wrong ids whose question is not stored; rows come back in the order
		// they were added.
		return query("SELECT " + COLUMNS + " FROM wrong w JOIN question q ON q._qid = w._qid ORDER BY w._id");
	}

	/** A question answered wrong more than once is kept once. */
	public void addWrongQuestion(String id) {
		ContentValues cv = new ContentValues();
		cv.put("_qid", id);
		// Because _qid is UNIQUE, a repeat is ignored and the question keeps its first place in
		// the order.
		getWritableDatabase().insertWithOnConflict("wrong", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void clearWrongQuestions() {
		getWritableDatabase().delete("wrong", null, null);
	}

	private ArrayList<Question> query(String sql, String... args) {
		ArrayList<Question> result = new ArrayList<Question>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				Question q = new Question();
				q.id = c.getString(0);
				q.title = c.getString(1);
				q.choiceA = c.getString(2);
				q.choiceB = c.getString(3);
				q.choiceC = c.getString(4);
				q.choiceD = c.getString(5);
				q.answer = c.getString(6);
				q.analysis = c.getString(7);
				q.type = c.getString(8);
				result.add(q);
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			c.close();
		}
		return result;
	}
}
