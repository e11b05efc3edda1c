package me.ralvino.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity menu;

	@Before
	public void openMenu() {
		// The title letters bob forever; the host's frames then run only as its clock moves on.
		ShadowChoreographer.setPaused(true);
		menu = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void launcherStartsAppAndPondAnimation() {
		// The leaf width is 44 dp scaled by the density and truncated, so a density of 1.5 gives
		// 66 px.
		assertEquals((int) (44 * App.density), App.LEAF_WIDTH);
		assertTrue(App.LEAF_WIDTH > 0);
		// With no saved record in the test's fresh storage, only level 1 is open.
		assertEquals(1, App.MAXLEVEL);
		AnimationDrawable pond = (AnimationDrawable) menu.findViewById(R.id.bgLayout).getBackground();
		assertEquals(3, pond.getNumberOfFrames());
		assertTrue(pond.isRunning());
	}

	@Test
	public void playAndHelpOpenTheirScreens() {
		menu.findViewById(R.id.btnPlay).performClick();
		assertEquals(LevelActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btnHelp).performClick();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreShowsTheOfferWall() {
		menu.findViewById(R.id.btnMore).performClick();
		assertEquals("No offers to show", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerWallScreenOpen2ShowsTheWall() {
		// The SDK's activity is built directly. The first child of its content root's first view
		// is the control that shows the wall.
		Activity offers = Robolectric.setupActivity(me.brirevik.sdk.MainActivity.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) offers.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(0).performClick();
		assertEquals("No offers to show", ShadowToast.getTextOfLatestToast());
	}
}
