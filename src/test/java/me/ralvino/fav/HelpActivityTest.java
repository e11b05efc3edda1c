/*
 * Steps through the four-page help screen and checks each page's background drawable, text and
 * buttons: the back button is hidden on page 1, and the next button becomes a play button on page
 * 4. A further next from there opens level select, and the back key returns to the main menu. Both
 * paths finish the help activity.
 */
package me.ralvino.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets a freshly set-up
	 * activity starting on page 1.
	 */
	private final HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
	private final View last = help.findViewById(R.id.btn_help_last);
	private final View next = help.findViewById(R.id.btn_help_next);

	/**
	 * Drawables are told apart by the resource id the shadow recorded when they were inflated.
	 * Pages are numbered 1 to 4.
	 */
	private void assertPage(int page, int background, int text) {
		assertEquals(background, shadowOf(help.findViewById(R.id.layHelp_bg).getBackground()).getCreatedFromResId());
		assertEquals(help.getString(text), ((TextView) help.findViewById(R.id.tvHelp)).getText().toString());
		assertEquals(page == 1 ? View.GONE : View.VISIBLE, last.getVisibility());
		assertEquals(page == 4 ? R.drawable.btn_helpplay_bg : R.drawable.btn_next_bg,
				shadowOf(next.getBackground()).getCreatedFromResId());
	}

	@Test
	public void pagesStepThroughAndLeadToLevelSelect() {
		assertPage(1, R.drawable.helppage1, R.string.help1);
		next.performClick();
		assertPage(2, R.drawable.helppage2, R.string.help2);
		next.performClick();
		assertPage(3, R.drawable.helppage3, R.string.help3);
		next.performClick();
		assertPage(4, R.drawable.helppage4, R.string.help4);
		last.performClick();
		assertPage(3, R.drawable.helppage3, R.string.help3);
		// Two back clicks from page 3 pass through page 2 and land on page 1.
		last.performClick();
		last.performClick();
		assertPage(1, R.drawable.helppage1, R.string.help1);

		// From page 1, three clicks reach page 4 and the fourth presses its play button.
		for (int i = 0; i < 4; i++) {
			next.performClick();
		}
		assertEquals(LevelActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void backKeyReturnsToMenu() {
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}
}
