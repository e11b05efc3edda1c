package me.ralvino.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	private static final int LEAF = 0xff43a047, FROG = 0xff6d4c41;

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private ShadowSurfaceView.FakeSurfaceHolder holder;
	private Bitmap frame;

	@Before
	public void registerMusic() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://me.ralvino.fav/" + R.raw.music_bg),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopRenderThread() {
		if (holder != null) {
			game.gameView.surfaceDestroyed(holder);
		}
	}

	/** Opens a level as level select does, waits out the loading screen and starts the surface. */
	private void play(int level) throws InterruptedException {
		controller = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("level", level).setClassName("me.ralvino.fav", GameActivity.class.getName())).setup();
		game = controller.get();
		for (int i = 0; game.gameView == null && i < 500; i++) {
			Thread.sleep(10);
			idle(0);
		}
		idle(100);
		// A touch on the board or on reset before the render thread has built the board does nothing.
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		game.findViewById(R.id.btn_reset).performClick();
		holder = shadowOf(game.gameView).getFakeSurfaceHolder();
		// The host calls no surface callbacks by itself.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		for (int i = 0; game.gameView.getGameCanvas() == null && i < 500; i++) {
			Thread.sleep(10);
		}
		frame = Bitmap.createBitmap(game.gameView.getWidth(), game.gameView.getHeight(), Bitmap.Config.ARGB_8888);
		draw();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws enough frames for a jump to finish and its ripple to fade, then runs the posted messages. */
	private void draw() {
		for (int i = 0; i < 40; i++) {
			game.gameView.getGameCanvas().onDraw(new Canvas(frame));
		}
		idle(0);
	}

	private int left() {
		return (frame.getWidth() - 8 * App.LEAF_WIDTH) / 2;
	}

	private void tap(int col, int row) {
		int x = left() + col * App.LEAF_WIDTH + App.LEAF_WIDTH / 2, y = row * App.LEAF_WIDTH + App.LEAF_WIDTH / 2;
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		draw();
	}

	/** The board as drawn, in the level data's form: 48 cells, then the frog's column and row. */
	private String board() {
		StringBuilder cells = new StringBuilder();
		String frog = "";
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 8; col++) {
				int x = left() + col * App.LEAF_WIDTH + App.LEAF_WIDTH / 2, y = row * App.LEAF_WIDTH;
				// Frogs are drawn 16 px above their cell: y + 30 lies below this cell's frog and in the
				// clear top rows of the image of a frog in the cell below.
				cells.append(frame.getPixel(x, y + 30) == LEAF ? '1' : '0');
				if (frame.getPixel(x, y + App.LEAF_WIDTH / 2 - 16) == FROG) {
					frog += "" + col + row;
				}
			}
		}
		return cells + frog;
	}

	private String level(int level) {
		return game.getString(game.getResources().getIdentifier(String.format("data%02d", level - 1), "string",
				game.getPackageName())).substring(0, 50);
	}

	@Test
	public void levelLoadsAndTheFrogJumpsOnlyToTheNearestLeafInLine() throws InterruptedException {
		// Level 19: the frog stands at column 1, row 1, facing down.
		play(19);
		String start = board();
		assertEquals(level(19), start);
		tap(1, 0); // straight back, against its facing
		tap(6, 1); // past the leaf at column 4
		tap(1, 5); // past the leaf at row 4
		tap(3, 2); // water
		tap(6, 0); // neither its row nor its column
		tap(1, 6); // below the board
		assertEquals(start, board());

		tap(4, 1);
		String moved = start.substring(0, 9) + '0' + start.substring(10, 48) + "41";
		assertEquals(moved, board());
	}

	@Test
	public void clearingALevelUnlocksTheNextAndOffersThePanel() throws InterruptedException {
		play(1);
		tap(1, 2);
		tap(1, 3);
		View panel = game.findViewById(R.id.layComplete);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("1", ((TextView) game.findViewById(R.id.tvLevel)).getText().toString());
		assertFalse(game.findViewById(R.id.btn_reset).isEnabled());
		assertEquals(2, App.MAXLEVEL);
		assertEquals(2, game.getSharedPreferences("recordData.scr", Context.MODE_PRIVATE).getInt("maxLevel", 1));

		game.findViewById(R.id.btnNext).performClick();
		idle(1000);
		draw();
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(game.findViewById(R.id.btn_reset).isEnabled());
		assertEquals(level(2), board());

		tap(6, 2);
		tap(6, 1);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("2", ((TextView) game.findViewById(R.id.tvLevel)).getText().toString());
		assertEquals(3, App.MAXLEVEL);
		game.findViewById(R.id.btnRestart).performClick();
		idle(1000);
		draw();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(level(2), board());

		game.findViewById(R.id.btnMenu).performClick();
		assertEquals(LevelActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void resetRestoresTheLevel() throws InterruptedException {
		play(1);
		tap(1, 2);
		game.findViewById(R.id.btn_reset).performClick();
		draw();
		assertEquals(level(1), board());
	}

	@Test
	public void backWhileLoadingClosesTheGame() throws InterruptedException {
		// Holds the loading thread before it creates the music player.
		CountDownLatch left = new CountDownLatch(1);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			try {
				left.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		controller = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("level", 1).setClassName("me.ralvino.fav", GameActivity.class.getName())).setup();
		controller.pause().stop().destroy();
		left.countDown();
	}

	@Test
	public void musicTogglesAndKeepsItsPlace() throws InterruptedException {
		play(1);
		View toggle = game.findViewById(R.id.toggle_music);
		toggle.performClick();
		assertTrue(game.music_bg.isPlaying());
		idle(300);
		toggle.performClick();
		assertFalse(game.music_bg.isPlaying());
		int position = game.music_bg.getCurrentPosition();
		assertTrue(position >= 300);
		idle(300);
		toggle.performClick();
		assertTrue(game.music_bg.isPlaying());
		assertEquals(position, game.music_bg.getCurrentPosition());

		idle(200);
		controller.pause();
		assertFalse(game.music_bg.isPlaying());
		position = game.music_bg.getCurrentPosition();
		controller.resume();
		assertTrue(game.music_bg.isPlaying());
		assertEquals(position, game.music_bg.getCurrentPosition());
	}
}
