/*
 * Shows an interstitial screen for five seconds, then starts MainActivity; a close button skips
 * the wait. The Handler and Runnable are kept as fields so that both the close button and
 * onDestroy can cancel the same pending timer.
 */
package com.welremex.pisc.preApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welremex.pisc.MainActivity;
import com.welremex.pisc.R;

public class Pub extends Activity {
	
	private Handler handler;
	private Runnable runnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub);
		
		handler = new Handler();
		runnable = new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						startMain();
					}
				});
			}
		};
		// The delay is 5 * 1000 milliseconds, so the timer fires after five seconds.
		handler.postDelayed(runnable, 5 * 1000);
		
		findViewById(R.id.iv_pub_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing the pending runnable first stops the timer from starting MainActivity a
				// second time after the manual close.
				handler.removeCallbacks(runnable);
				startMain();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// leaving before the five seconds cancels the timer
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Pub is not finished here, so it stays in the back stack beneath MainActivity.
	 */
	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
	}
}
