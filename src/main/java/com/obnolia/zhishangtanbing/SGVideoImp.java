/*
 * Full-screen activity that plays the video view from its layout with no media controller. It ends
 * on whichever comes first, playback completing or a touch: either way it calls the native onOver,
 * then finishes.
 */
package com.obnolia.zhishangtanbing;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class SGVideoImp extends Activity{
	/**
	 * Holds this for use inside the anonymous listeners.
	 */
	private SGVideoImp me;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cc.solrelor.android.zstb.dk.R.layout.video);
		me=this;		
		
		VideoView vv=(VideoView)findViewById(cc.solrelor.android.zstb.dk.R.id.videoPlayer);
		vv.setMediaController(null);
		vv.start();
		vv.requestFocus();	

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer arg0) 
			{
				me.onOver();	
				me.finish();
			}			
		});

		vv.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				me.onOver();	
				me.finish();
				// Returning false leaves the touch unconsumed.
				return false;
			}			
		});
	}	


	public native void onOver();
}
