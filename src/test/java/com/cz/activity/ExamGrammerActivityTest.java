/*
 * Tests the grammar exam screen inside its tab group. open builds BaseGroupActivity with the
 * screen's class name under KEY_SCREEN and returns the child the group is showing. setUp waits
 * until the counter reads 1/25, meaning a paper of 25 questions is on screen. The tests read the
 * screen's fields directly: questions, answers, currentIndex, the option views and questionDb.
 * tearDown waits for background workers so work started by one test does not run into the next.
 */
package com.cz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cz.base.BaseGroupActivity;
import com.cz.data.Question;
import com.cz.egh.Host;
import com.cz.egh.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamGrammerActivityTest {
	private ExamGrammerActivity exam;

	/** Starts a tab screen in its group, as the tab host does, with the cloud stand-in up. */
	static <T> T open(Class<T> screen) {
		Host.startStubs();
		Intent intent = new Intent().putExtra(BaseGroupActivity.KEY_SCREEN, screen.getName());
		BaseGroupActivity group = Robolectric.buildActivity(BaseGroupActivity.class, intent).setup().get();
		// The cast throws ClassCastException if the group shows a screen of another class.
		return screen.cast(group.getLocalActivityManager().getCurrentActivity());
	}

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		exam = open(ExamGrammerActivity.class);
		assertTrue(Host.idleUntil(() -> "1/25".equals(text(R.id.proccess)), 15000));
	}

	private String text(int id) {
		return ((TextView) exam.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		exam.findViewById(id).performClick();
	}

	private Question question(int index) {
		return (Question) exam.questions.get(index);
	}

	@Test
	public void examMovesThroughItsQuestionsMarksTheChoiceAndCountsDownAfterTheFirstNext() {
		assertEquals(25, exam.questions.size());
		assertEquals("1、" + question(0).title, text(R.id.lib_title));
		// Before any Next the timer still shows the full 15:00; after the first Next it must reach
		// 14:59 within 5 seconds.
		assertEquals("剩余 15:00", text(R.id.exam_time));
		click(R.id.next_exam);
		assertEquals("2/25", text(R.id.proccess));
		assertEquals("2、" + question(1).title, text(R.id.lib_title));
		click(R.id.choice_content_c);
		// Choosing C marks only C: its background comes from check_box_selected, and A keeps
		// check_box_unselect.
		assertEquals(R.drawable.check_box_selected,
				shadowOf(exam.optionC.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.check_box_unselect,
				shadowOf(exam.optionA.getBackground()).getCreatedFromResId());
		assertTrue(Host.idleUntil(() -> "剩余 14:59".equals(text(R.id.exam_time)), 5000));
		click(R.id.pre_exam);
		assertEquals("1/25", text(R.id.proccess));
		// Question 1 had no choice made, so going back shows C unmarked again.
		assertEquals(R.drawable.check_box_unselect,
				shadowOf(exam.optionC.getBackground()).getCreatedFromResId());
	}

	@Test
	public void submitScoresFourForEachRightAnswerAndStoresOnlyTheWrongOnes() {
		// Question 1 gets its right answer, question 2 a wrong one, and the other 23 none; one
		// right answer at 4 points gives the score 4.
		click(answerView(question(0).answer, false));
		click(R.id.next_exam);
		Question wrong = question(1);
		click(answerView(wrong.answer, true));
		click(R.id.sub_paper);
		assertTrue(Host.idleUntil(() -> "得分：4".equals(text(R.id.exam_score)), 10000));
		assertEquals("考试结束，得分：4", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		ArrayList<Question> stored = exam.questionDb.getWrongQuestions();
		assertEquals(1, stored.size());
		// Only question 2 is stored as wrong; unanswered questions are not stored.
		assertEquals(wrong.id, stored.get(0).id);
	}

	@Test
	public void resetStartsANewPaper() {
		click(R.id.choice_a);
		click(R.id.next_exam);
		click(R.id.reset_paper);
		assertTrue(Host.idleUntil(() -> "1/25".equals(text(R.id.proccess)), 15000));
		// the first paper stored the cloud's questions, so this one is drawn from the local store
		assertEquals(25, exam.questions.size());
		assertEquals(0, exam.answers.size());
		assertEquals(0, exam.currentIndex);
		assertEquals(R.drawable.check_box_unselect,
				shadowOf(exam.optionA.getBackground()).getCreatedFromResId());
	}

	/** The choice view of the answer, or of the next letter when wrong is set. */
	private static int answerView(String answer, boolean wrong) {
		// Maps letters A to D onto the four choice views; for a wrong pick it takes the next one,
		// wrapping around: C gives choice_c, or choice_d with wrong, and D with wrong gives (3 +
		// 1) % 4 = 0, choice_a.
		int[] ids = { R.id.choice_a, R.id.choice_b, R.id.choice_c, R.id.choice_d };
		int i = "ABCD".indexOf(answer);
		return ids[wrong ? (i + 1) % 4 : i];
	}
}
