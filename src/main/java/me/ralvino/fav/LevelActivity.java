/*
 * Shows a paged grid of level buttons. onCreate finds the views and builds shared layout params
 * scaled by App.density. onResume rebuilds every page so the lock states follow the latest
 * App.MAXLEVEL. Each page holds three rows of five buttons, and playable buttons start
 * GameActivity with the level in the intent. The scroll listener stores the current page, redraws
 * the dots and shows or hides the previous and next buttons, which call snapToScreen with a
 * clamped index.
 */
package me.ralvino.fav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * 关卡选择Activity
 *
 */
public class LevelActivity extends Activity {
	
	/**
	 * Kept across pauses, so onResume reopens the page last shown.
	 */
	private int iCurScreen = 0;
	private LinearLayout dots=null;
	private Button preButton;  
	private Button nextButton;
    private ScrollLayout scrollLayout;
    private float density;
	Typeface typeface;
	Context mContext;
    /**
     * These param objects are built once and reused for every button, row and dot.
     */
    LinearLayout.LayoutParams btnParams;
    LinearLayout.LayoutParams dotParams;
    LinearLayout.LayoutParams topParams;
    LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		preButton = (Button) findViewById(R.id.btnPrePage);
		nextButton = (Button) findViewById(R.id.btnNextPage);
		density = App.density;
		mContext = this;
        scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
        dots = (LinearLayout) findViewById(R.id.layDot);
        dotParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotParams.setMargins((int)(3 * density), 0, (int)(3 * density), 0);
        topParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.CENTER_HORIZONTAL;
        topParams.setMargins(0, (int)(60 * density), 0, 0);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins((int)(6 * density), (int)(6 * density), (int)(6 * density),
        		(int)(6 * density));
        typeface = Typeface.createFromAsset(getAssets(), "CooperBlackStd.otf");
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first because onResume runs each time the user returns to this screen.
		scrollLayout.removeAllViews();
        for (int page = 0; page < App.selectPages; page++) {
        	LinearLayout bgLayout = new LinearLayout(this);
			bgLayout.setOrientation(LinearLayout.VERTICAL);
			bgLayout.setBackgroundResource(R.drawable.bg_level_item);
			for (int i = 0; i < 3; i++) {
				LinearLayout hLayout = new LinearLayout(this);
				hLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 5; j++) {
					Button btn = new Button(this);
					// Levels are numbered from 1 across pages of 15. Page 2, row 1, column 3 gives
					// 2*15 + 1*5 + 3 + 1 = 39, and seven pages cover 1 to 105.
					Integer level = page * 15 + i * 5 + j + 1;
					setButton(btn, level);
					hLayout.addView(btn, btnParams);
				}
				// Only the first row gets the 60 dp top margin, which pushes the grid down inside
				// the page background.
				if (i == 0) {
					bgLayout.addView(hLayout, topParams);
				} else {
					bgLayout.addView(hLayout, params);
				}
			}
			scrollLayout.addView(bgLayout);
		}
		scrollLayout.setOnScrollToScreen(new ScrollLayout.OnScrollToScreenListener() {
			@Override
			public void doAction(int whichScreen) {
				iCurScreen = whichScreen;
				showPreAndNext(iCurScreen);
				// Dots are rebuilt on each scroll, one per page, with white marking the current
				// page.
				dots.removeAllViews();
                for (int dot = 0; dot < App.selectPages; dot++) {
                    ImageView dotView = new ImageView(mContext);
                    if (dot == whichScreen) {
                        dotView.setBackgroundResource(R.drawable.whitedot);
                    } else {
                        dotView.setBackgroundResource(R.drawable.blackdot);
                    }
                    dots.addView(dotView, dotParams);
                }
			}
			
			private void showPreAndNext(int iCurScreen) {
				// The checks run in order, so the first page only hides previous, the last page
				// only hides next, and middle pages show both.
				if(iCurScreen <= 0) {
					preButton.setVisibility(View.GONE);
				} else if(iCurScreen >= App.selectPages-1) {
					nextButton.setVisibility(View.GONE);
				} else {
					preButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
				}
			}
		});
		scrollLayout.setDefaultScreen(iCurScreen);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	private void setButton(Button iButton, Integer iLevel) {
		iButton.setTextColor(getResources().getColor(R.color.green));
		iButton.setTextSize(18);
		iButton.setTypeface(typeface);
		iButton.setGravity(Gravity.CENTER);
		// The level is stored as the tag so the click handler reads it back from the view.
		iButton.setTag(iLevel);
		// Levels below MAXLEVEL count as passed and show their number. MAXLEVEL itself is playable
		// but has no number, and higher levels get no click handler and stay locked.
		if (iLevel<App.MAXLEVEL) {
			iButton.setText(iLevel.toString());
			iButton.setBackgroundResource(R.drawable.btn_level_passed_bg);
			iButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer level = (Integer)v.getTag();
					Intent intent = new Intent(LevelActivity.this,
							GameActivity.class);
					intent.putExtra("level", level);
					mContext.startActivity(intent);
				}
			});
		} else if(iLevel==App.MAXLEVEL) {
			iButton.setBackgroundResource(R.drawable.btn_level_passing_bg);
			iButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer level = (Integer)v.getTag();
					Intent intent = new Intent(LevelActivity.this,
							GameActivity.class);
					intent.putExtra("level", level);
					mContext.startActivity(intent);
				}
			});
		} else {
			iButton.setBackgroundResource(R.drawable.btn_level_nopass_bg);
		}
	}

	public void toPrePage(View view) {
		// Decrements and then clamps at 0, so extra taps on the first page keep it in place.
		if(--iCurScreen <= 0) {
			iCurScreen = 0;
		}
		scrollLayout.snapToScreen(iCurScreen);
	}
	
	public void toNextPage(View view) {
		// Clamped at the last page index, which is 6 with seven pages.
		if(++iCurScreen >= App.selectPages-1) {
			iCurScreen = App.selectPages-1;
		}
		scrollLayout.snapToScreen(iCurScreen);
	}

}
