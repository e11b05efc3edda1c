/*
 * Shows a four-page help guide in full screen. The next and last buttons change iPage, and each
 * page swaps the background, the text and the button looks. Stepping past page four opens level
 * selection and closes this screen, and the back key returns to the main menu.
 */
package me.ralvino.fav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity implements View.OnClickListener  {
	
	private Button btnNext;
	private Button btnLast;
	private TextView tvHelp;
	private RelativeLayout layHelp;
	private int iPage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so both window settings come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help);
		layHelp = (RelativeLayout) findViewById(R.id.layHelp_bg);
		btnNext = (Button) findViewById(R.id.btn_help_next);
		btnLast = (Button) findViewById(R.id.btn_help_last);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		btnNext.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		iPage = 1;
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_help_last)
			iPage--;
		else if(view.getId()==R.id.btn_help_next)
			iPage++;
		
		// The page is applied after every click. Page 1 hides last because nothing comes before
		// it, and page 2 shows it again.
		if(iPage==1) {
			layHelp.setBackgroundResource(R.drawable.helppage1);
            btnLast.setVisibility(View.GONE);
            tvHelp.setText(getString(R.string.help1));
		} else if(iPage==2) {
			layHelp.setBackgroundResource(R.drawable.helppage2);
    		btnLast.setVisibility(View.VISIBLE);
    		tvHelp.setText(getString(R.string.help2));
		} else if(iPage==3) {
			layHelp.setBackgroundResource(R.drawable.helppage3);
    		// Page 3 restores the normal next look in case the user came back from page 4, which
    		// swaps it for the play look.
    		btnNext.setBackgroundResource(R.drawable.btn_next_bg);
    		tvHelp.setText(getString(R.string.help3));
		} else if(iPage==4) {
			layHelp.setBackgroundResource(R.drawable.helppage4);
    		btnNext.setBackgroundResource(R.drawable.btn_helpplay_bg);
    		tvHelp.setText(getString(R.string.help4));
		} else if(iPage==5) {
			Intent intent = new Intent(HelpActivity.this, LevelActivity.class);
	        startActivity(intent);
	        finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns false; other keys get the default handling.
		boolean toReturn = true;
		// 返回键回到主菜单
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			toReturn = false;
			this.finish();
		} else{
			toReturn = super.onKeyDown(keyCode, event);
		}
		return toReturn;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
