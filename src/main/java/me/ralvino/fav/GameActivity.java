/*
 * Runs one level. onCreate stores the level number from the launching intent in App.iCurLevel,
 * shows a loading layout and starts a thread that decodes the wave images and creates the
 * background music player. That thread posts MSG_PLAYGAME, and the handler then puts in place the
 * game surface with a control layout over it. MSG_PASSGAME opens the completion panel. The public
 * methods that take a View act as button handlers for reset, replay, next level, level selection
 * and the music toggle, and they share the paused music position with the lifecycle methods.
 */
package me.ralvino.fav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;

import me.ralvino.view.GameSurfaceView;

/**
 * 游戏关卡Activity
 *
 */
public class GameActivity extends Activity {

    public static final int MSG_PLAYGAME = 1001;
    public static final int MSG_PASSGAME = 1002;

    public Context mContext;
    public GameSurfaceView gameView;
    /**
     * Filled on the loading thread before MSG_PLAYGAME is posted.
     */
    public Bitmap[] waves = new Bitmap[5];

    public MediaPlayer music_bg;
    /**
     * Playback offset in milliseconds, saved when the music pauses and restored with seekTo on the
     * next start.
     */
    private int iBgMusicPosition;
    public MediaPlayer music_jump;
    public MediaPlayer music_click;
    public Handler mHandler;
    private LinearLayout layComplete;
    private TextView tvLevel_bg;
    private TextView tvLevel;
    private Button btnReset;
    public ToggleButton tbMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry an int extra named level; LevelActivity supplies it.
        App.iCurLevel = getIntent().getExtras().getInt("level");
        Log.d("TAG","level:"+ App.iCurLevel);
        mContext = this;
        setContentView(R.layout.loading);
        // Created on the main thread with no explicit Looper, so it binds to the main looper and
        // its view work runs there. It must exist before the loading thread starts, since
        // doLoading posts to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_PLAYGAME) {
                    initGameUI();
                } else if (msg.what == MSG_PASSGAME){
                	Log.d("TAG","popMenu");
                	popMenu();
                }
            }
        };
        new Thread(new Runnable() {
            public void run() {            	
                doLoading();
            }
        }).start();
    }

    /**
     * Runs off the main thread, so it only decodes and creates objects and leaves all view changes
     * to the handler.
     */
    private void doLoading() {
        waves[0] = BitmapFactory.decodeResource(getResources(), R.drawable.wave01);
        waves[1] = BitmapFactory.decodeResource(getResources(), R.drawable.wave02);
        waves[2] = BitmapFactory.decodeResource(getResources(), R.drawable.wave03);
        waves[3] = BitmapFactory.decodeResource(getResources(), R.drawable.wave04);
        waves[4] = BitmapFactory.decodeResource(getResources(), R.drawable.wave05);

        music_bg = MediaPlayer.create(this, R.raw.music_bg);
        
        mHandler.sendEmptyMessage(GameActivity.MSG_PLAYGAME);
    }

    private void initGameUI() {
        gameView = new GameSurfaceView(mContext, mHandler);
        setContentView(gameView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
        // The game layout is added over the surface and fills the screen. Its buttons and texts
        // can only be found with findViewById after this call.
        addContentView(getLayoutInflater().inflate(R.layout.game, null), layoutParams);
        btnReset = (Button) findViewById(R.id.btn_reset);
		tbMusic = (ToggleButton) findViewById(R.id.toggle_music);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvLevel_bg = (TextView) findViewById(R.id.tvLevel_bg);
		layComplete = (LinearLayout) findViewById(R.id.layComplete);
		Log.d("TAG","initGameUI");
    }
    
    private void popMenu() {
    	layComplete.setVisibility(View.VISIBLE);
    	layComplete.startAnimation(AnimationUtils.loadAnimation(this, R.anim.complete_in));
    	Typeface font = Typeface.createFromAsset(getAssets(), "CooperBlackStd.otf");
    	tvLevel.setText(App.iCurLevel+"");
    	tvLevel.setTypeface(font);
    	tvLevel_bg.setText(App.iCurLevel+"");
    	tvLevel_bg.setTypeface(font, Typeface.BOLD);
    	// Reset stays disabled while the panel is shown; gameAgain enables it again once the panel
    	// has slid out.
    	btnReset.setEnabled(false);
    }

    public void resetGame(View view) {
        Log.d("TAG","gameReset");
        // Does nothing while the surface has no game canvas yet.
        if (gameView.getGameCanvas() != null) gameView.getGameCanvas().loadLevel();
    }

    public void gameAgain(View view) {
    	resetGame(view);
    	// The panel is hidden only in onAnimationEnd, so it stays visible during the exit
    	// animation.
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.complete_out);
    	anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				layComplete.setVisibility(View.GONE);
				btnReset.setEnabled(true);
			}
		});
    	layComplete.startAnimation(anim);
    }
    
    public void toNextLevel(View view) {
    	// Raises the shared level number before gameAgain triggers the reload.
    	App.iCurLevel++;
    	gameAgain(view);
    }
    
    public void toLevelActivity(View view) {
    	Intent intent = new Intent(this, LevelActivity.class);
        startActivity(intent);
        finish();
    }
    
    public void startOrPauseMusic(View view) {
    	// Pausing saves the position; starting again seeks back to it and turns on looping.
    	if(music_bg.isPlaying()) {
    		iBgMusicPosition = music_bg.getCurrentPosition();
    		music_bg.pause();
    	} else {
    		music_bg.seekTo(iBgMusicPosition);
    	    music_bg.start();
    		music_bg.setLooping(true);
    	}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // music_bg is null while loading has not finished.
        if (music_bg != null) {
            music_bg.pause();
            // The position is read after pausing, so onResume or the toggle can continue from that
            // point.
            iBgMusicPosition = music_bg.getCurrentPosition();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts only once the game UI exists and the toggle is checked; tbMusic is null
        // until initGameUI runs.
        if(tbMusic!=null && tbMusic.isChecked()) {
        	music_bg.seekTo(iBgMusicPosition);
    		music_bg.start();
    		music_bg.setLooping(true);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the field, so no later call reaches a released instance.
        if (music_bg != null) music_bg.release();
        music_bg = null;
        Log.d("TAG","destroyGame");
    }
}
