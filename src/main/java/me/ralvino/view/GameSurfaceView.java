/*
 * Hosts the game on a SurfaceView with its own render thread and forwards touches to GameCanvas.
 * surfaceCreated starts a thread running run, which draws each frame through GameCanvas while
 * holding the holder lock and then sleeps so a loop takes at least 50 ms. surfaceDestroyed clears
 * the thread field, which ends that loop. Touch events are decoded and dispatched under the same
 * lock, so board changes never happen mid-draw. getHandler returns the constructor's Handler,
 * which GameCanvas uses for its pass message.
 */
package me.ralvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public class GameSurfaceView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Thread thread;
	private GameCanvas gameCanvas;
	private Method getXMethod, getYMethod;
	private Handler mHandler;

	public GameSurfaceView(Context context, Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		setFocusable(true);
		setFocusableInTouchMode(true);
		holder = getHolder();
		holder.addCallback(this);

		// Looks up the per-pointer getX(int) and getY(int); if this fails the fields stay null and
		// touches use plain getX and getY.
		try {
			getXMethod = MotionEvent.class.getMethod("getX",
					new Class[] { int.class });
			getYMethod = MotionEvent.class.getMethod("getY",
					new Class[] { int.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GameCanvas getGameCanvas() {
		return gameCanvas;
	}
	
	@Override
	public Handler getHandler() {return mHandler;}

	@Override
	public void run() {
		long lastTime = System.currentTimeMillis(), nowTime, elapsed;
		Thread curThread = Thread.currentThread();
		Canvas canvas;
		
		// Built once on the render thread, after the surface exists, so the view's width and height
		// are set. A surface created again keeps the board as it was.
		if (gameCanvas == null) gameCanvas = new GameCanvas(this);
		
		// Stops once thread no longer refers to this thread, whether surfaceDestroyed cleared it
		// or a new surface started another.
		while (thread == curThread) {
			synchronized (holder) {
				// lockCanvas can return null, and then the frame is skipped without unlocking.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					gameCanvas.onDraw(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
			}

			nowTime = System.currentTimeMillis();
			// A frame that took 20 ms sleeps 30 ms, holding about 20 frames a second.
			if ((elapsed = nowTime - lastTime) < 50) {
				try {
					Thread.sleep(50 - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			lastTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int tx = (int) event.getX(), ty = (int) event.getY();
		int id = 0, action;
		// Until the render thread has built the board there is nothing to touch.
		if (gameCanvas == null) return true;
		synchronized (holder) {
			action = event.getAction();
			// The pointer bits of the action (mask 0xff00) shifted down by 8 become the index
			// passed to getX(int) and getY(int).
			id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> 8;
			if (getXMethod != null) {
				try {
					tx = ((Float) getXMethod.invoke(event, id)).intValue();
					ty = ((Float) getYMethod.invoke(event, id)).intValue();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any action with bit 2 set, ACTION_MOVE (2) among them, goes to onTouchMove and
				// returns.
				if ((action & 2) > 0) {
					gameCanvas.onTouchMove(tx, ty, id);
					return true;
				}
			}

			// Raw action codes 0, 1 and 2 are down, up and move; this switch passes pointer 0, and
			// move only reaches it when reflection was unavailable.
			switch (action) {
			case 0:
				gameCanvas.onTouchDown(tx, ty, 0);
				break;
			case 1:
				gameCanvas.onTouchUp(tx, ty, 0);
				break;
			case 2:
				gameCanvas.onTouchMove(tx, ty, 0);
				break;
			}
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		thread.start();
		Log.d("TAG", "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the field; the loop sees it on its next check, and nothing waits for the
		// thread to finish.
		thread = null;
		Log.d("TAG", "surfaceDestroyed");
	}
}
