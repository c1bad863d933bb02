/*
 * Checks the wrong-question book. Three questions are saved through QuestionDbHelper and two of
 * them are marked wrong. WrongGrammerActivity then loads them on a worker and lists them with a
 * total. The remove button empties both the list and the stored marks.
 */
package com.cz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cz.data.Question;
import com.cz.data.QuestionDbHelper;
import com.cz.egh.Host;
import com.cz.egh.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrongGrammerActivityTest {
	@Test
	public void wrongBookListsTheStoredWrongQuestionsWithTheTotalAndDeleteEmptiesIt() {
		// prepare also drops the database singleton, so getInstance below builds a fresh one for
		// this test's application.
		Host.prepare();
		QuestionDbHelper db = QuestionDbHelper.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<Question> questions = new ArrayList<Question>();
		for (String id : new String[] { "q1", "q2", "q3" }) {
			Question q = new Question();
			q.id = id;
			q.title = "title " + id;
			q.answer = "A";
			q.type = "名词";
			questions.add(q);
		}
		db.saveQuestions(questions);
		// q3 is marked before q1 and the first item must be q3, so the list follows the order in
		// which marks were added, not id order.
		db.addWrongQuestion("q3");
		db.addWrongQuestion("q1");

		WrongGrammerActivity wrong = ExamGrammerActivityTest.open(WrongGrammerActivity.class);
		assertTrue(Host.idleUntil(() -> wrong.listView.getAdapter() != null, 10000));
		assertEquals(2, wrong.items.size());
		assertEquals("title q3", ((Question) wrong.items.get(0)).title);
		assertEquals("共 2 题", wrong.totalText.getText().toString());
		assertTrue(wrong.totalText.isShown());
		// Rows on this screen show the answer at once; these questions have no analysis, so the
		// type line shows the category.
		View row = wrong.adapter.getView(1, null, wrong.listView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lib_answer).getVisibility());
		assertEquals("答案：A", ((TextView) row.findViewById(R.id.lib_answer)).getText().toString());
		assertEquals("分类：名词", ((TextView) row.findViewById(R.id.lib_type)).getText().toString());

		wrong.findViewById(R.id.lib_remove).performClick();
		assertTrue(Host.idleUntil(() -> wrong.noDataLayout.getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, wrong.listParent.getVisibility());
		// the total goes with the list
		assertFalse(wrong.totalText.isShown());
		// The delete must reach the database too, not only the list.
		assertEquals(0, db.getWrongQuestions().size());
	}
}
