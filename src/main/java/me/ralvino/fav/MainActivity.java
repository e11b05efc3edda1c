/*
 * Runs the animated main menu: a frame-animated pond background, a dropping girl image, two
 * drifting clouds and eight title images that pop in one after another and then bob. The buttons
 * open level selection, help or the AppOfferManager wall.
 */
package me.ralvino.fav;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import me.brirevik.sdk.AppOfferManager;

/**
 * 主菜单Activity
 *
 */
public class MainActivity extends Activity {
	
	private FrameLayout bgLayout = null;
	private ImageView girlImg = null;
	private AnimationDrawable animationDrawable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		bgLayout = (FrameLayout) findViewById(R.id.bgLayout);
		// 动画
		bgLayout.setBackgroundResource(R.anim.pond);
		// The pond background is cast to AnimationDrawable here and started in onResume.
		animationDrawable = (AnimationDrawable) bgLayout.getBackground();
		girlImg = (ImageView) findViewById(R.id.imgGirl);
		girlImg.startAnimation(AnimationUtils.loadAnimation(this,R.anim.girl_down));
		
        findViewById(R.id.cloud1).setAnimation(
        		AnimationUtils.loadAnimation(this, R.anim.cloud1));
        findViewById(R.id.cloud2).setAnimation(
        		AnimationUtils.loadAnimation(this, R.anim.cloud2));
		int[] ids = {R.id.imgTitle1, R.id.imgTitle2, R.id.imgTitle3, R.id.imgTitle4, 
		R.id.imgTitle5, R.id.imgTitle6, R.id.imgTitle7, R.id.imgTitle8};
		// Bob durations in milliseconds, one per title image, in the same order as ids.
		int[] durations = {1000, 1500, 2000, 1600, 1000, 1700, 1400, 1200};
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = (ImageView) findViewById(ids[i]);
			AnimationSet as = new AnimationSet(false);

			ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(1000);
			// Staggers the pop-in: image i starts growing at i*200 ms, so the fourth starts at 600
			// ms.
			sa.setStartOffset(i * 200);

			TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
					3 * App.density);
			ta.setDuration(durations[i]);
			// Bobbing starts after 1000 ms, once the pop-in is done, and moves 3 dp down and back
			// forever. REVERSE makes each cycle return to rest.
			ta.setStartOffset(1000);

			ta.setRepeatCount(Animation.INFINITE);
			ta.setRepeatMode(Animation.REVERSE);

			as.addAnimation(sa);
			as.addAnimation(ta);
			imageView.startAnimation(as);
		}
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		animationDrawable.start();
		// 统计页面时长和切换次数
		MobclickAgent.onResume(this);
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
		bgLayout.clearAnimation();
		// Clears the background so the view no longer holds the animated drawable.
		bgLayout.setBackgroundResource(0);
	}
    
    @Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
    
    public void toLevel(View v) {
		Intent intent = new Intent(MainActivity.this, LevelActivity.class);
		startActivity(intent);
	}

	public void toMore(View v) {
		AppOfferManager.init(this).showWall();
	}
	
	public void toHelp(View v) {
		Intent intent = new Intent(MainActivity.this, HelpActivity.class);
		startActivity(intent);
	}
}
