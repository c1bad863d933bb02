/*
 * Tests the grammar tab and its three sub-tabs. setUp creates WelcomeActivity and waits up to 3
 * seconds for WelcomeActivity.titles, continuing either way. It then builds TabHostActivity and
 * digs through two activity groups to reach BaseGrammerTabHostActivity. screen finds a sub-tab's
 * activity by its tag. exitAsked tells whether the showing alert is the exit question. back sends
 * a Back key down through the main activity, so the tests see how each level handles Back. The
 * tests cover tab colours, the expandable list of the base tab with texts loaded from the cloud
 * and then stored locally, and paging of the compose list.
 */
package com.cz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.listener.localdb.GrammarEntity;
import com.cz.listener.localdb.LocalDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrammarTabTest {
	private TabHostActivity main;
	private BaseGrammerTabHostActivity grammar;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		Host.startStubs();
		Robolectric.buildActivity(WelcomeActivity.class).create();
		// The idleUntil result is not asserted, so setUp goes on even if titles is still null
		// after 3 seconds.
		Host.idleUntil(() -> WelcomeActivity.titles != null, 3000);
		main = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		grammar = (BaseGrammerTabHostActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	@SuppressWarnings("unchecked")
	private <T> T screen(String tag) {
		return (T) grammar.getLocalActivityManager().getActivity(tag);
	}

	private boolean exitAsked() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The alert must be showing and carry the sure_to_exit_app text; any other alert does not
		// count.
		return dialog != null && dialog.isShowing() && grammar.getString(R.string.sure_to_exit_app)
				.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	private void back() {
		// Only ACTION_DOWN is sent, with no matching ACTION_UP.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void subTabsMarkTheSelectedOneAndBackOnTheListAsksToExit() {
		TextView left = (TextView) grammar.findViewById(R.id.left_grammer);
		TextView center = (TextView) grammar.findViewById(R.id.center_grammer);
		// The selected sub-tab is drawn in #F35501 and the others in blue_theme; clicking center
		// swaps the two colours.
		assertEquals(Color.parseColor("#F35501"), left.getCurrentTextColor());
		assertEquals(grammar.getColor(R.color.blue_theme), center.getCurrentTextColor());
		assertTrue(screen("baselayout") instanceof BaseGrammerActivity);

		center.performClick();
		assertEquals(Color.parseColor("#F35501"), center.getCurrentTextColor());
		assertEquals(grammar.getColor(R.color.blue_theme), left.getCurrentTextColor());
		assertTrue(screen("centerlayout") instanceof ComposeGrammerActivity);
		grammar.findViewById(R.id.right_grammer).performClick();
		assertTrue(screen("rightlayout") instanceof JianGrammerActivity);

		// No exit question before Back; with the list showing, Back must raise it.
		assertFalse(exitAsked());
		back();
		assertTrue(exitAsked());
	}

	@Test
	public void aChildShowsItsTextFromTheCloudThenFromTheLocalDbAndBackReturnsToTheList() {
		BaseGrammerActivity base = screen("baselayout");
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.expandListView);
		ViewFlipper flipper = (ViewFlipper) base.findViewById(R.id.content_flipper);
		assertEquals(0, flipper.getDisplayedChild());
		// The base tab has 21 groups; group 0 has as many children as the child_01 array has
		// entries.
		assertEquals(21, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		assertEquals(base.getResources().getStringArray(R.array.child_01).length,
				list.getExpandableListAdapter().getChildrenCount(0));

		// The text this child asks for is stored under the name es1_1; it is not there before the
		// click and must be there after, so the first showing came from the cloud.
		assertNull(LocalDbHelper.getInstance(base).findGrammar("es1_1"));
		base.onChildClick(list, null, 0, 0, 0);
		// The flipper switches from the list (0) to the text view (1) once the text has arrived.
		assertTrue(Host.idleUntil(() -> flipper.getDisplayedChild() == 1, 5000));
		String text = base.contentView.getText().toString();
		assertFalse(text.isEmpty());
		assertNotNull(LocalDbHelper.getInstance(base).findGrammar("es1_1"));

		back();
		assertEquals(0, flipper.getDisplayedChild());
		// Back from the text returns to the list and does not ask to exit.
		assertFalse(exitAsked());
	}

	@Test
	public void aChildWithoutTextToastsNoData() {
		BaseGrammerActivity base = screen("baselayout");
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.expandListView);
		// Group 20, child 2 has no text, so a toast appears and the flipper stays on the list.
		base.onChildClick(list, null, 20, 2, 0);
		assertTrue(Host.idleUntil(() -> ShadowToast.shownToastCount() > 0, 5000));
		assertEquals(0, ((ViewFlipper) base.findViewById(R.id.content_flipper)).getDisplayedChild());
	}

	@Test
	public void composePagesByTenUntilAnEmptyPageAndARowShowsItsText() {
		grammar.findViewById(R.id.center_grammer).performClick();
		ComposeGrammerActivity compose = screen("centerlayout");
		// The first page holds 10 compose rows and loading is false again once it has arrived.
		assertTrue(Host.idleUntil(() -> compose.adapter.getCount() == 10 && !compose.loading, 5000));
		assertEquals("compose", ((GrammarEntity) compose.adapter.getItem(0)).type);

		// Rows 4 to 9 visible out of 10 means 4 + 6 reaches the end, so the next page loads; it
		// brings 2 rows, for 12, and noMoreData stays false because the page was not empty.
		compose.onScroll(compose.listView, 4, 6, 10);
		assertTrue(Host.idleUntil(() -> compose.adapter.getCount() == 12 && !compose.loading, 5000));
		assertFalse(compose.noMoreData);
		// 8 + 4 again reaches the end of 12; the next page is empty, which sets noMoreData and
		// leaves the count at 12.
		compose.onScroll(compose.listView, 8, 4, 12);
		assertTrue(Host.idleUntil(() -> compose.noMoreData && !compose.loading, 5000));
		assertEquals(12, compose.adapter.getCount());
		compose.onScroll(compose.listView, 8, 4, 12);
		// Checked right after the call with no idling, so this shows that a scroll after
		// noMoreData starts no load.
		assertFalse(compose.loading);

		GrammarEntity row = (GrammarEntity) compose.adapter.getItem(11);
		// Clicking row 11 flips to the text view with that row's content; Back returns to the list
		// without asking to exit.
		compose.onItemClick(compose.listView, null, 11, 11);
		ViewFlipper flipper = (ViewFlipper) compose.findViewById(R.id.content_flipper);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(row.content, ((TextView) compose.findViewById(R.id.contentView)).getText().toString());
		back();
		assertEquals(0, flipper.getDisplayedChild());
		assertFalse(exitAsked());

		grammar.findViewById(R.id.right_grammer).performClick();
		JianGrammerActivity jian = screen("rightlayout");
		// The right tab pages in the same way and holds speak rows.
		assertTrue(Host.idleUntil(() -> jian.adapter.getCount() == 10, 5000));
		assertEquals("speak", ((GrammarEntity) jian.adapter.getItem(0)).type);
	}
}
