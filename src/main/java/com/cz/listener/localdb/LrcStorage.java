/*
 * Reads rows from the cloud tables grammar, question and listener with blocking BmobQuery calls
 * and turns each row into a local model object; most public methods also write the result into
 * LocalDbHelper or QuestionDbHelper before returning it. Every read goes through a find... helper
 * and then find, so a failed query yields an empty list instead of an exception. init must run
 * before queryExamQuestions, which uses the stored context rather than taking one. Paging differs:
 * query takes a page number multiplied by 20, while the fetch and ByType methods take a raw row
 * offset.
 */
package com.cz.listener.localdb;

import android.content.Context;

import cn.bmob.Bmob;
import cn.bmob.BmobException;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.cz.data.Question;
import com.cz.egh.R;
import com.cz.data.QuestionDbHelper;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.mail.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端数据: reads the cloud's tables (synchronously, off the main thread) and keeps what it reads in
 * the local databases.
 */
public final class LrcStorage {

	/** Set by init; the reads that take no context save into its question store. */
	private static Context context;

	/**
	 * Keeps the application context rather than the caller's, so the static field never holds on
	 * to an Activity, and then initializes Bmob with the same context.
	 */
	public static void init(Context c) {
		context = c.getApplicationContext();
		Bmob.initialize(c, "YOUR_BMOB_APP_ID");
	}

	/** One grammar text by name and type, or null; a found one is saved locally. */
	public static GrammarEntity queryGrammar(Context c, String name, String type) {
		BmobQuery query = new BmobQuery("grammar");
		query.whereEqualTo("name", name);
		query.whereEqualTo("type", type);
		ArrayList<GrammarEntity> list = findGrammars(query);
		LocalDbHelper.getInstance(c).saveGrammars(list);
		// saveGrammars runs even when nothing was found, with an empty list; only the return value
		// turns that case into null.
		return list.size() == 0 ? null : list.get(0);
	}

	/** A page of 10 grammar texts of one type from offset from, saved locally. */
	public static ArrayList<GrammarEntity> queryGrammarsByType(Context c, String type, int from) {
		BmobQuery query = new BmobQuery("grammar");
		query.whereEqualTo("type", type);
		// from counts rows, not pages: from 20 returns rows 21 to 30.
		query.setSkip(from);
		query.setLimit(10);
		ArrayList<GrammarEntity> list = findGrammars(query);
		LocalDbHelper.getInstance(c).saveGrammars(list);
		return list;
	}

	/** Every grammar text of the cloud. */
	public static ArrayList<GrammarEntity> loadGrammarEntries() {
		BmobQuery query = new BmobQuery("grammar");
		// The limit caps the read, so a table with more than 1000 rows comes back cut to its first
		// 1000.
		query.setLimit(1000);
		return findGrammars(query);
	}

	/** 25 questions drawn at random from the cloud's; all that were read are saved locally. */
	public static ArrayList<Question> queryExamQuestions() {
		BmobQuery query = new BmobQuery("question");
		query.setLimit(1000);
		ArrayList<Question> list = findQuestions(query);
		// Relies on the context stored by init; all rows read are saved before the shuffle
		// reorders the list.
		QuestionDbHelper.getInstance(context).saveQuestions(list);
		Collections.shuffle(list);
		// Takes the first min(25, size) after shuffling: 40 rows give a random 25, while 10 rows
		// give all 10 in random order; the copy detaches the result from the shuffled list.
		return new ArrayList<Question>(list.subList(0, Math.min(25, list.size())));
	}

	/** The questions of one library group, saved locally. */
	public static ArrayList<Question> queryQuestions(Context c, String type) {
		BmobQuery query = new BmobQuery("question");
		query.whereEqualTo("type", type);
		query.setLimit(1000);
		ArrayList<Question> list = findQuestions(query);
		QuestionDbHelper.getInstance(c).saveQuestions(list);
		return list;
	}

	/** Saves the page of 50 questions from offset from into the question store. */
	public static void fetchQuestions(Context c, int from) {
		BmobQuery query = new BmobQuery("question");
		query.setSkip(from);
		query.setLimit(50);
		QuestionDbHelper.getInstance(c).saveQuestions(findQuestions(query));
	}

	/** Page page (20 rows) of the cloud's listening items of collection type, saved locally. */
	public static ArrayList<DownloadEntity> query(Context c, String type, int page) {
		BmobQuery query = new BmobQuery("listener");
		query.whereEqualTo("type", type);
		// Page numbers start at 0: page 2 skips 40 rows and returns rows 41 to 60.
		query.setSkip(page * 20);
		query.setLimit(20);
		ArrayList<DownloadEntity> list = findListeners(c, query);
		LocalDbHelper.getInstance(c).saveListeners(list, type);
		return list;
	}

	/** Saves the page of 50 listening items from offset from into the local database. */
	public static void fetchListeners(Context c, int from) {
		BmobQuery query = new BmobQuery("listener");
		query.setSkip(from);
		query.setLimit(50);
		// Unlike query, no filter type is passed on; the second argument is null.
		LocalDbHelper.getInstance(c).saveListeners(findListeners(c, query), null);
	}

	/** Rows name their mp3 and lrc by paths on the file host. */
	private static ArrayList<DownloadEntity> findListeners(Context c, BmobQuery query) {
		// Each row's file and lrc columns are appended to this prefix, so a column value a.mp3
		// becomes the file_host string followed by /files/a.mp3.
		String host = c.getString(R.string.file_host) + "/files/";
		ArrayList<DownloadEntity> list = new ArrayList<DownloadEntity>();
		for (BmobObject row : find(query)) {
			DownloadEntity e = new DownloadEntity();
			e.title = row.getString("title");
			e.type = row.getString("type");
			e.desc = row.getString("desc");
			e.date = row.getString("date");
			e.file = host + row.getString("file");
			e.lrc = host + row.getString("lrc");
			e.mp3Name = row.getString("mp3Name");
			e.lrcName = row.getString("lrcName");
			e.length = row.getInt("length");
			e.normalize();
			list.add(e);
		}
		return list;
	}

	private static ArrayList<GrammarEntity> findGrammars(BmobQuery query) {
		ArrayList<GrammarEntity> list = new ArrayList<GrammarEntity>();
		for (BmobObject row : find(query)) {
			GrammarEntity g = new GrammarEntity();
			g.name = row.getString("name");
			g.type = row.getString("type");
			g.content = row.getString("content");
			list.add(g);
		}
		return list;
	}

	private static ArrayList<Question> findQuestions(BmobQuery query) {
		ArrayList<Question> list = new ArrayList<Question>();
		for (BmobObject row : find(query)) {
			Question q = new Question();
			// The id comes from the row's objectId, not from a column.
			q.id = row.getObjectId();
			q.title = row.getString("title");
			q.choiceA = row.getString("choiceA");
			q.choiceB = row.getString("choiceB");
			q.choiceC = row.getString("choiceC");
			q.choiceD = row.getString("choiceD");
			q.answer = row.getString("answer");
			q.analysis = row.getString("analysis");
			q.type = row.getString("type");
			list.add(q);
		}
		return list;
	}

	/** The rows found, or none when the cloud can't be reached. */
	private static List<BmobObject> find(BmobQuery query) {
		// A BmobException is logged and swallowed, so callers cannot tell an unreachable cloud
		// from an empty table, and the save steps above then receive an empty list.
		try {
			return query.find();
		} catch (BmobException e) {
			LogUtil.logError("LrcStorage", "find->" + e.getMessage());
			return new ArrayList<BmobObject>();
		}
	}
}
