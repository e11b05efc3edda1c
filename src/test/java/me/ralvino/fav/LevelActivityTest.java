/*
 * Checks level select with App.MAXLEVEL fixed at 3 before the activity is built. Buttons are
 * reached through the ScrollLayout's pages, and their background resource ids show cleared,
 * current and locked levels. The tests check which buttons start a game, and that page turning
 * moves the scroll offset and the dot row together. The page must also survive a pause and resume.
 */
package me.ralvino.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	private ActivityController<LevelActivity> controller;
	private LevelActivity levels;
	private ScrollLayout scroll;

	@Before
	public void open() {
		// This is a static field, so it is set before setup builds the buttons: level 2 shows as
		// passed, level 3 as current, and level 4 onward as locked.
		App.MAXLEVEL = 3;
		controller = Robolectric.buildActivity(LevelActivity.class).setup();
		levels = controller.get();
		scroll = levels.findViewById(R.id.scrollLayout);
	}

	/**
	 * Each page holds 15 buttons in three rows of five. For example, level 22 gives page 21/15=1,
	 * row 21%15/5=1 and column 21%5=1.
	 */
	private Button button(int level) {
		ViewGroup page = (ViewGroup) scroll.getChildAt((level - 1) / 15);
		return (Button) ((ViewGroup) page.getChildAt((level - 1) % 15 / 5)).getChildAt((level - 1) % 5);
	}

	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * ScrollLayout scrolls to page times width, so the scroll offset identifies the shown page.
	 * Exactly the dot at that index must be white.
	 */
	private void assertPage(int page) {
		assertEquals(page * scroll.getWidth(), scroll.getScrollX());
		ViewGroup dots = levels.findViewById(R.id.layDot);
		assertEquals(App.selectPages, dots.getChildCount());
		for (int i = 0; i < App.selectPages; i++) {
			assertEquals(i == page ? R.drawable.whitedot : R.drawable.blackdot, resId(dots.getChildAt(i)));
		}
	}

	@Test
	@Config(qualifiers = "+xhdpi")
	public void buttonsFollowMaxLevel() {
		assertEquals(App.selectPages, scroll.getChildCount());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, levels.getResources().getDisplayMetrics()),
				button(2).getTextSize(), 0.01f);
		assertEquals("2", button(2).getText().toString());
		assertEquals(R.drawable.btn_level_passed_bg, resId(button(2)));
		// The current level's button shows no number.
		assertEquals("", button(3).getText().toString());
		assertEquals(R.drawable.btn_level_passing_bg, resId(button(3)));
		assertEquals(R.drawable.btn_level_nopass_bg, resId(button(4)));

		button(2).performClick();
		assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("level", 0));
		button(3).performClick();
		assertEquals(GameActivity.class.getName(),
				shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
		button(4).performClick();
		// A locked level queues no activity.
		assertNull(shadowOf(levels).getNextStartedActivity());
	}

	@Test
	public void pagesTurnAndStayAfterAGame() {
		View prev = levels.findViewById(R.id.btnPrePage), next = levels.findViewById(R.id.btnNextPage);
		assertEquals(View.GONE, prev.getVisibility());
		assertPage(0);
		next.performClick();
		assertPage(1);
		assertEquals(View.VISIBLE, prev.getVisibility());
		// Six more clicks from page 1 reach page 6, where the next button is hidden.
		for (int i = 0; i < 6; i++) {
			next.performClick();
		}
		assertPage(6);
		assertEquals(View.GONE, next.getVisibility());

		// Pausing and resuming, as when a game returns here, must keep page 6 rather than going
		// back to page 0.
		controller.pause().resume();
		assertPage(6);
		prev.performClick();
		assertPage(5);
		assertEquals(View.VISIBLE, next.getVisibility());
	}
}
