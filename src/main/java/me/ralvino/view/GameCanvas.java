/*
 * Runs one board of an 8 by 6 grid of leaves, where the frog hops between leaves and each leaf it
 * leaves is removed. loadLevel fills the grid and the frog's start from a level string resource
 * and sets the game state. The render thread in GameSurfaceView calls onDraw every frame, which
 * advances the frog while in play and then draws water, ripples, leaves and frog. touchDown turns
 * a touch into a cell, and jumpCheck allows only straight jumps with no leaves in between. When a
 * finished jump leaves one leaf, the next level is unlocked and saved, and the view's handler gets
 * a pass message.
 */
package me.ralvino.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import me.ralvino.fav.App;
import me.ralvino.fav.Frog;
import me.ralvino.fav.GameActivity;
import me.ralvino.fav.R;

public class GameCanvas {

	private static final int State_Game = 1;
	private static final int State_Win = 2;
	private static final int State_Next_Level = 3;

	/**
	 * 8 times 6 gives 48 cells, so characters 0 to 47 of a level string are the grid and
	 * characters 48 to 50 describe the frog.
	 */
	private static final int cols = 8, rows = 6;
	
	/** 0:无叶子，大于0:有叶子 */
	private int[][] cells;
	
	private Frog frog;

	/**
	 * left centers the board horizontally; top stays 0, so rows start at the top edge.
	 */
	private int left, top;
	private int width, height;
	/** 标记正在跳跃 */
	private boolean jump;
	/** 游戏状态 */
	private int iGameState;

	private Paint paint;
	public GameSurfaceView gameView;
	private Context mContext;
	private Bitmap leaf;

	/** 当前画面 */
	private int iCurFrame;
	/** 帧计时，超过3次换下一画面 */
	private int iTimer;
	
	public GameCanvas(GameSurfaceView view) {
		this.gameView = view;
		mContext = view.getContext();

		// Read once here; loadLevel centers the board from this width.
		width = view.getWidth();
		height = view.getHeight();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		leaf = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.leaf);

		loadLevel();
	}

	public void loadLevel() {
		int iLevel = App.iCurLevel;
		
		if (frog == null) {
			frog = new Frog(mContext);
		}
		
		// Levels above levelCount replay the last level's layout. The resource name uses level-1, so
		// level 5 reads "data04".
		if (iLevel > App.levelCount) iLevel = App.levelCount;
		String sLeaf = "data"+String.format("%1$02d", iLevel-1);
		
		int id = mContext.getResources().getIdentifier(sLeaf, "string", mContext.getPackageName());
		String data = mContext.getString(id);

		cells = new int[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Each cell is a single digit, read row by row; a non-digit character makes
				// Integer.valueOf throw NumberFormatException.
				cells[i][j] = Integer.valueOf(data.substring(i * cols + j, i
						* cols + j + 1));
			}
		}

		int frog_x = Integer.valueOf(data.substring(48, 49));
		int frog_y = Integer.valueOf(data.substring(49, 50));
		frog.setPosition(frog_x, frog_y);
		int face = Integer.valueOf(data.substring(50, 51));
		// The facing digit maps 0 to 3, 1 to 2, 2 to 0 and 3 to 1; any other digit leaves the
		// frog's direction as it was.
		switch (face) {
		case 0:
			frog.setDir(3);
			break;
		case 1:
			frog.setDir(2);
			break;
		case 2:
			frog.setDir(0);
			break;
		case 3:
			frog.setDir(1);
			break;

		}
		
		// Halves the spare width; for example, a width of 800 with LEAF_WIDTH 80 leaves 800 - 640
		// = 160, so left is 80.
		left = (width-App.LEAF_WIDTH*cols)>>1;
		top = 0;

		setState(State_Game);
	}

	/**
	 * Only the game state advances the frog; the other states keep the water and ripples moving
	 * over a frozen board.
	 */
	public void onDraw(Canvas canvas) {
		switch (iGameState) {
		case State_Game:
			doGameLogic();
			drawGame(canvas);
			break;
		case State_Win:
			drawGame(canvas);
			break;
		case State_Next_Level:
			drawGame(canvas);
			break;
		}
	}

	private void doGameLogic() {
		frog.doLogic();
		
		// Counts leaves once the jump started in jumpCheck has landed; the frog always stands on a
		// leaf, so a count of 1 means every other leaf is gone.
		if (jump && !frog.isJump()) {
			jump = false;
			int i = 0;
			for (int row = 0; row < cells.length; row++) {
				for (int col = 0; col < cells[row].length; col++) {
					if (cells[row][col] > 0)
						i++;
				}
			}
			if (i==1) {
				setState(State_Next_Level);
				// setState has already saved the unlocked level before the message goes to the
				// handler the view was built with.
				gameView.getHandler().sendEmptyMessage(GameActivity.MSG_PASSGAME);
			}
		}
	}
	
	private void drawGame(Canvas canvas) {
		// Advances the wave frame when iTimer passes 3: the first change comes on the fifth draw,
		// then every fourth, cycling frames 0 to 4. The cast needs mContext to be a GameActivity.
		if (iTimer>3) {
			iCurFrame++;
			iTimer = 0;
		}
		if (iCurFrame>=5) {
			iCurFrame = 0;
		}
		canvas.drawBitmap(((GameActivity)mContext).waves[iCurFrame], 0, 0, null);
		iTimer++;
		
		canvas.translate(left, 0);

		int size = App.LEAF_WIDTH;
		
		// Each entry is {row, col, age}; age rises once per draw and the radius stops at 18. Ages
		// run 0 to 21, so a ripple is drawn 22 times, and i-- keeps the next entry from being
		// skipped after a removal.
		for (int i=0; i<clear.size(); i++) {
			int[] data = clear.get(i);
			
			int length = data[2];
			data[2]++;
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			
			int b = length<18?length:18;
			int x = data[1]*size+size/2;
			int y = data[0]*size+size/2;
			// At b = 18 the ellipse spans 18 pixels each side of center horizontally and 12
			// vertically.
			oval.set(x-b, y-b*2/3, x+b, y+b*2/3);
			canvas.drawArc(oval, 0, 360, true, paint);
			
			if (length>20) {
				clear.remove(i);
				i--;
			}
		}
		
		// Offsets center the leaf bitmap inside its cell.
		int ol = (App.LEAF_WIDTH-leaf.getWidth())/2;
		int ot = (App.LEAF_WIDTH-leaf.getHeight())/2;
		for (int row=0,y=ot; row<cells.length;row++, y+=App.LEAF_WIDTH) {
			for (int col=0,x=ol; col<cells[row].length; col++, x+=App.LEAF_WIDTH) {
				if (cells[row][col] > 0) {
					canvas.drawBitmap(leaf, x, y, null);
				}
			}
		}
		
		frog.draw(canvas);
		
		canvas.translate(-left, -top);
	}
	
	/**
	 * Added by touchDown and read by drawGame on different threads; GameSurfaceView calls both
	 * inside synchronized(holder).
	 */
	private ArrayList<int[]> clear = new ArrayList<int[]>();
	private RectF oval = new RectF();

	public void touchDown(int x, int y, int id) {
		switch (iGameState) {
		case State_Game:
			x -= left;
			y -= top;
			// floor keeps a touch left of the board negative, so x = -10 gives column -1 rather
			// than 0, and jumpCheck rejects it.
			jumpCheck((int) Math.floor((float) x/App.LEAF_WIDTH), y/App.LEAF_WIDTH);
			break;
		case State_Win:
			iGameState = State_Next_Level;
			break;
		case State_Next_Level:

			break;
		}
	}
	
	/**
	 * Moves and lifts are ignored; only touchDown acts.
	 */
	public void touchMove(int x, int y, int id) {
	}

	public void touchUp(int x, int y, int id) {
	}

	/**
	 * A target is accepted only if it is inside the grid, holds a leaf, is not the frog's own
	 * cell, shares its row or column, and every cell strictly between is empty. For example, from
	 * row 2 col 1 to row 2 col 5, cols 2 to 4 must all be 0; for adjacent cells the loop range is
	 * empty.
	 */
	private void jumpCheck(int col, int row) {
		//触摸点超出范围判断
		if (row<0 || row>=cells.length || col<0 || col>=cells[row].length) {
			return;
		}
		//目的地是无效的，即没有叶子，直接返回
		if (cells[row][col] == 0) {
			return;
		}
		//不能向本身跳
		if (col == frog.getCol() && row == frog.getRow()) return;

		if (row != frog.getRow()) {
			if (col != frog.getCol()) {
				return;
			}
			else {
				int startRow = (Math.min(row, frog.getRow())) + 1;
				int endRow = (Math.max(row, frog.getRow())) - 1;

				for (int i = startRow; i <= endRow; i++) {
					if (cells[i][col] != 0) {
						return;
					}
				}
			}
		}  else {
			int startCol = (Math.min(col, frog.getCol())) + 1;
			int endCol = (Math.max(col, frog.getCol())) - 1;
			for (int i = startCol; i <= endCol; i++) {
				if (cells[row][i] != 0) {
					return;
				}
			}
		}
		
		int iRow = frog.getRow();
		int iCol = frog.getCol();
		// If jumpTo refuses, nothing changes; on success the old leaf is removed, a ripple starts
		// there and doGameLogic waits for the landing.
		if (frog.jumpTo(col, row)) {
			cells[iRow][iCol] = 0;
			jump = true;
			clear.add(new int[]{iRow, iCol, 0});
		}
	}

	private void setState(int state) {
		iGameState = state;
		switch (iGameState) {
		case State_Next_Level:
			// Unlocks and saves the next level only when the player clears the highest unlocked
			// level, up to levelCount.
			if (App.iCurLevel <= App.levelCount && App.iCurLevel+1>App.MAXLEVEL) {
				// Pre-increment updates App.MAXLEVEL before the new value is saved.
				saveMaxLevel(++App.MAXLEVEL);
			}
			break;
		}
	}
	
	private void saveMaxLevel(int nMaxLevel) {
		// commit writes synchronously, here on the render thread.
		SharedPreferences mySharedPreferences = mContext
				.getSharedPreferences("recordData.scr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("maxLevel", nMaxLevel);
		editor.commit();
	}

	public final void onTouchDown(int x, int y, int id) {
		touchDown(x, y, id);
	}

	public final void onTouchMove(int x, int y, int id) {
		touchMove(x, y, id);
	}

	public final void onTouchUp(int x, int y, int id) {
		touchUp(x, y, id);
	}
}
