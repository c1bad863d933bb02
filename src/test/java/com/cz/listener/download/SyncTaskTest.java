/*
 * Robolectric tests for the start-up sync that copies cloud rows, read through BmobQuery, into
 * QuestionDbHelper and LocalDbHelper by way of GrammarSyncTask and LrcSyncTask. They compare local
 * counts with cloud counts, and they check that a repeat run adds no duplicates, that nothing is
 * fetched without a network, and when the static flag DownloadService.dataLoaded gets set. setUp
 * resets dataLoaded because a static value outlives each test.
 */
package com.cz.listener.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import cn.bmob.BmobQuery;

import com.cz.data.Question;
import com.cz.data.QuestionDbHelper;
import com.cz.egh.Host;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.localdb.LocalDbHelper;
import com.cz.listener.localdb.LrcStorage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {
	private Application app;
	private QuestionDbHelper questions;
	private LocalDbHelper local;

	@Before
	public void setUp() {
		Host.prepare();
		Host.startStubs();
		app = RuntimeEnvironment.getApplication();
		questions = QuestionDbHelper.getInstance(app);
		local = LocalDbHelper.getInstance(app);
		DownloadService.dataLoaded = false;
	}

	/**
	 * Counts a table's rows with the query limit set to 1000, so no larger count can be reported.
	 */
	private static int cloudRows(String table) throws Exception {
		BmobQuery query = new BmobQuery(table);
		query.setLimit(1000);
		return query.find().size();
	}

	@Test
	public void startUpSyncCopiesTheCloudsRowsIntoTheLocalDatabasesOnce() throws Exception {
		int cloudQuestions = cloudRows("question"), cloudGrammars = cloudRows("grammar"),
				cloudListeners = cloudRows("listener");
		// The "init_actions" value under "key_service_action" is what starts the sync;
		// Host.runServices then lets the service process the intent.
		app.startService(new Intent(app, DownloadService.class).putExtra("key_service_action", "init_actions"));
		Host.runServices();
		DownloadService service = DownloadService.getInstance();
		// Waits up to 30000 ms until all three local counts match the cloud and neither sync flag
		// is set.
		assertTrue(Host.idleUntil(() -> questions.count() == cloudQuestions
				&& local.countGrammars() == cloudGrammars && local.countListeners() == cloudListeners
				&& !service.isSyncingGrammar && !service.isSyncingLrc, 30000));
		// names are stored encoded and read back plain
		Cursor c = local.getReadableDatabase().rawQuery("SELECT name FROM local_grammer WHERE name = ?",
				new String[] { FreeBackUtils.xorStringSafe("es1_1") });
		assertEquals(1, c.getCount());
		c.close();
		assertEquals("es1_1", local.findGrammar("es1_1").name);

		// Running both tasks again must leave every count unchanged, so rows that are already
		// stored are not added twice, and dataLoaded stays false.
		new GrammarSyncTask(service).run();
		new LrcSyncTask(service).run();
		assertEquals(cloudQuestions, questions.count());
		assertEquals(cloudGrammars, local.countGrammars());
		assertEquals(cloudListeners, local.countListeners());
		assertFalse(DownloadService.dataLoaded);
	}

	@Test
	public void withoutANetworkNothingIsFetched() {
		// A null active network makes both tasks return without storing a single row.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		new GrammarSyncTask(service).run();
		new LrcSyncTask(service).run();
		assertEquals(0, questions.count());
		assertEquals(0, local.countGrammars());
		assertEquals(0, local.countListeners());
	}

	/**
	 * The timeout makes a paging loop that never ends fail the test instead of hanging it.
	 */
	@Test(timeout = 30000)
	public void loopEndsWhenAFetchAddsNothingThoughItsPageHeldRows() {
		// the store holds the last group's questions, so the page from its count brings only those
		LrcStorage.init(app);
		// held is the number of questions the local store keeps for "从句"; the sync must end up
		// with more than that and must not set dataLoaded.
		int held = LrcStorage.queryQuestions(app, "从句").size();
		new GrammarSyncTask(Robolectric.buildService(DownloadService.class).create().get()).run();
		assertTrue(questions.count() > held);
		assertFalse(DownloadService.dataLoaded);
	}

	@Test
	public void loopStopsAtOneThousandStoredQuestionsAndMarksTheDataLoaded() {
		// Stores 1000 questions with ids local0 to local999 and every other field at its default,
		// inside one transaction.
		ArrayList<Question> many = new ArrayList<Question>();
		for (int i = 0; i < 1000; i++) {
			Question q = new Question();
			q.id = "local" + i;
			many.add(q);
		}
		questions.getWritableDatabase().beginTransaction();
		questions.saveQuestions(many);
		questions.getWritableDatabase().setTransactionSuccessful();
		questions.getWritableDatabase().endTransaction();
		// Starting with 1000 questions, the task must add none and must set dataLoaded.
		new GrammarSyncTask(Robolectric.buildService(DownloadService.class).create().get()).run();
		assertEquals(1000, questions.count());
		assertTrue(DownloadService.dataLoaded);
	}
}
