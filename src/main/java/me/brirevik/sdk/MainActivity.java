/*
 * Shows the offer_wall layout; the open2 click handler passes this activity to
 * AppOfferManager.init and calls showWall, while open does nothing.
 */
package me.brirevik.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import me.ralvino.fav.R;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_wall);
	}
	
	public void open(View view){
    	
    }
    
    public void open2(View view){
    	AppOfferManager.init(this).showWall();
    }
}
