/*
 * Drives the grammar library screen under Robolectric. Each test resets the app through Host and
 * opens the activity with ExamGrammerActivityTest.open. It then taps a group row on the flipper's
 * first page, waits for that group's load, and checks what the second page shows. The row adapter
 * is checked by binding the same row view again, so the answer-shown state and the type view's
 * visibility must follow every rebind. tearDown waits for worker threads so their late posts do
 * not run in the next test.
 */
package com.cz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.data.Question;
import com.cz.egh.Host;
import com.cz.egh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibGrammerActivityTest {
	private LibGrammerActivity lib;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		lib = ExamGrammerActivityTest.open(LibGrammerActivity.class);
	}

	/** Taps the group row at position and waits until its load has ended. */
	private void openGroup(int position) {
		ListView groups = (ListView) lib.viewFlipper.getChildAt(0);
		// The first group row's title is checked before the tap, so a changed group order fails
		// here rather than showing up later as a wrong item count.
		assertEquals("名词", ((TextView) groups.getAdapter().getView(0, null, groups)
				.findViewById(R.id.fileName)).getText().toString());
		groups.performItemClick(null, position, position);
		// The tap only starts the load; loading stays true until the activity's load ends, so the
		// wait of up to 15 s is what lets the list and the flipper's second page appear.
		assertTrue(Host.idleUntil(() -> !lib.loading, 15000));
		assertEquals(1, lib.viewFlipper.getDisplayedChild());
	}

	@Test
	public void groupListsItsQuestionsWithTheAnswerHiddenUntilTheLookupIconIsTapped() {
		openGroup(0);
		assertEquals(View.VISIBLE, lib.listParent.getVisibility());
		// The first group yields six questions; row 0 is bound without a convertView, as a fresh
		// row.
		assertEquals(6, lib.libItems.size());
		View row = lib.libAdapter.getView(0, null, lib.libListView);
		TextView answer = (TextView) row.findViewById(R.id.lib_answer);
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lookup).getVisibility());

		row.findViewById(R.id.lookup).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lookup).getVisibility());
		Question q = (Question) lib.libItems.get(0);
		assertTrue(answer.getText().toString().startsWith("答案:\t" + q.answer));
		// the row bound again for the same question keeps its answer shown
		View again = lib.libAdapter.getView(0, row, lib.libListView);
		assertEquals(View.VISIBLE, again.findViewById(R.id.lib_answer).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.lib_type).getVisibility());

		// a question without analysis shows its answer and, in the type view, its category
		String analysis = q.analysis;
		// Clearing analysis on the held question and rebinding row 0 shows that the adapter reads
		// the question at bind time, so one row reaches both branches.
		q.analysis = null;
		lib.libAdapter.getView(0, row, lib.libListView);
		assertEquals("答案：" + q.answer, answer.getText().toString());
		TextView type = (TextView) row.findViewById(R.id.lib_type);
		assertEquals(View.VISIBLE, type.getVisibility());
		assertEquals("分类：" + q.type, type.getText().toString());
		// the recycled row bound for a question with analysis hides the type view again
		q.analysis = analysis;
		lib.libAdapter.getView(0, row, lib.libListView);
		assertEquals(View.GONE, type.getVisibility());
	}

	@Test
	public void groupWithoutQuestionsShowsTheNoDataView() {
		// Position 6 is a group that loads no questions, so the activity swaps the list parent for
		// the no-data view instead of showing an empty list.
		openGroup(6);
		assertEquals(View.VISIBLE, lib.noDataView.getVisibility());
		assertEquals(View.GONE, lib.listParent.getVisibility());
	}
}
