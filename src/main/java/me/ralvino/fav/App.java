/*
 * Holds game-wide state in static fields: the current level, the highest unlocked level read from
 * saved preferences at startup, the screen density and the leaf cell size in pixels.
 */
package me.ralvino.fav;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class App extends Application {

	public static int iCurLevel;//当前关卡
	public static int MAXLEVEL;//通过的最大关卡
	public static final int levelCount = 93;//关卡总数
	public static float density = 0f;//屏幕密度
	public static int LEAF_WIDTH;//荷叶的大小
	public static final int selectPages = 7;

	public boolean gMusicOn;//音乐是否开启状态

	@Override
	public void onCreate() {
		super.onCreate();
		//取出存储的通过的最大关卡数
		MAXLEVEL = this.getApplicationContext().getSharedPreferences("recordData.scr", Context.MODE_PRIVATE).getInt("maxLevel", 1);
		density = getResources().getDisplayMetrics().density;
		// 44 dp converted to pixels; a density of 2.0 gives 88.
		LEAF_WIDTH = (int) (44 * density); // 荷叶的宽度
		Log.d("TAG","App_Create:");
	}

}
