/*
 * Animates the frog on a grid of leaf cells. A caller places it with setPosition and setDir, then
 * asks jumpTo for a straight move along a row or column, and calls doLogic and draw once per
 * frame. jumpTo accepts a move only while the frog is idle and refuses one that reverses its
 * facing. It stores the target cell at once and enters the jumping state. doLogic then steps the
 * pixel position and frame each tick, snaps to the target cell and returns to the idle pose.
 */
package me.ralvino.fav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Frog {

    private Matrix matrix = new Matrix();
    /**
     * Eight images are decoded. Indexes 0 to 2 are the idle poses that setState picks for facing
     * right, down and up, and indexes 3 to 7 are jump frames.
     */
    private Bitmap[] frogImg;

    private int x;
    private int y;

    private int[] moveFrame;
    private int[] moveRightFrame;
    private int[] moveUpFrame;
    private int[] moveDownFrame;
    private int frameIndex;

    private int xSpeed;
    private int ySpeed;
    private final int speedAdd = 1;

    /**
     * moveCount is the tick budget of a jump, four per cell crossed, and moveTimer counts ticks
     * since jumpTo.
     */
    private int moveCount;
    private int moveTimer;

    private int dir;       // 方向：0左、1右、2下、3上

    private int row;
    private int col;

    /**
     * When true, draw flips the image horizontally, so facing left reuses the right-facing images.
     */
    private boolean mirror;

    private int imageIndex;

    private int state;                // 状态
    private final static int Normal = 0;
    private final static int JumpUp = 1;

    public Frog(Context context) {
        frogImg = new Bitmap[120];
        frogImg[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_r);
        frogImg[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_d);
        frogImg[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_u);

        frogImg[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_r0);
        frogImg[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_r1);
        frogImg[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_r2);
		frogImg[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_u0);
		frogImg[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.frog_d0);
		//创建Jumping动画的帧数据frame
        moveRightFrame = new int[]{3, 4, 5};
        moveUpFrame = new int[]{6};
        moveDownFrame = new int[]{7};
    }

    public void draw(Canvas canvas) {
        Bitmap img = frogImg[imageIndex];
        if (mirror) {
            matrix.setScale(-1, 1);
            // Scaling by -1 moves the image into negative x, so shifting by x plus one leaf width
            // puts an image one leaf wide back over the cell at x. Both branches draw 16 pixels
            // above the cell top.
            matrix.postTranslate(x + App.LEAF_WIDTH, y - 16);
            canvas.drawBitmap(img, matrix, null);
        } else {
            canvas.drawBitmap(img, x, y - 16, null);
        }
    }

    public void doLogic() {
        switch (state) {
            case Normal:
                break;
            case JumpUp:
                ++moveTimer;
                // Ticks 1 to moveCount-1 move and animate. On tick moveCount the frog snaps to the
                // exact cell pixels, which drops any rounding from the integer speeds.
                if (moveTimer < moveCount) {
                    move();
                    // Advances the frame index, then holds the last frame for the rest of the
                    // jump.
                    if (frameIndex < moveFrame.length - 1) {
                        frameIndex++;
                    }
                    imageIndex = moveFrame[frameIndex];
                } else {
                    x = col * App.LEAF_WIDTH;
                    y = row * App.LEAF_WIDTH;
                    setState(Normal);
                }
                break;
        }
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case Normal:
                mirror = false;
                // Case 0 falls through to case 1: facing left sets mirror and reuses idle image 0.
                switch (dir) {
                    case 0:
                        mirror = true;
                    case 1:
                        imageIndex = 0;
                        break;
                    case 2:
                        imageIndex = 1;
                        break;
                    case 3:
                        imageIndex = 2;
                        break;
                }
                break;
            case JumpUp:
                break;
        }
    }

    public boolean jumpTo(int newCol, int newRow) {
        boolean flag = false;
        if (state == Normal) {
            flag = true;
            frameIndex = 0;
            moveTimer = 0;
            if (newRow == row) { // 水平移动
                moveCount = Math.abs(newCol - col) * 4;    // 移动帧数
                xSpeed = App.LEAF_WIDTH / 4;
                if (newCol < col) {    // 向左
                    // Turning straight back is refused, so a frog facing right cannot jump left;
                    // the three other pairs below follow the same rule.
                    if (dir == 1) return false;
                    xSpeed = -xSpeed;
                    mirror = true;
                    dir = 0;
                } else {          // 向右
                    if (dir == 0) return false;
                    mirror = false;
                    dir = 1;
                }
                ySpeed = 0;
                // ySpeed starts at minus half the tick count so the path rises and then falls. For
                // one cell, moveCount 4 gives ySpeed -2, so move shifts y by -2, -1 and 0 before
                // the snap.
                for (int i = 0; i < moveCount / 2; i++) {
                    ySpeed -= speedAdd;
                }
                moveFrame = moveRightFrame;
            } else if (newCol == col) { // 垂直移动
                moveCount = Math.abs(newRow - row) * 4;
                xSpeed = 0;
                if (newRow < row) { // 向上
                    if (dir == 2) return false;
                    ySpeed = -App.LEAF_WIDTH / 4;
                    moveFrame = moveUpFrame;
                    dir = 3;
                } else {         // 向下
                    if (dir == 3) return false;
                    ySpeed = App.LEAF_WIDTH / 4;
                    moveFrame = moveDownFrame;
                    dir = 2;
                }
            }
            // The target cell is stored right away, so getCol and getRow report the destination
            // while the jump is still animating.
            col = newCol;
            row = newRow;
            setState(JumpUp);
        }
        return flag;
    }

    private void move() {
        x += xSpeed;
        y += ySpeed;
        // Only horizontal jumps gain downward speed each tick; vertical jumps keep a constant
        // speed.
        if (dir == 0 || dir == 1) {
            ySpeed += speedAdd;
        }
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public void setPosition(int fx, int fy) {
        col = fx;
        row = fy;
        x = col * App.LEAF_WIDTH;
        y = row * App.LEAF_WIDTH;
    }

    /**
     * Sets the facing and forces the idle pose, which also leaves the jumping state without
     * snapping to the cell.
     */
    public void setDir(int Dir) {
        dir = Dir;
        setState(Normal);
    }

    public boolean isJump() {
        return state == JumpUp;
    }

}
