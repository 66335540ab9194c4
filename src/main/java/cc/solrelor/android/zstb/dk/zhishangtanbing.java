/*
 * Hosts the game's Cocos2dx activity, loads the native "game" library when the class loads, and
 * forwards lifecycle events to TalkingDataGA and the PartnerHelper singleton. onCreate stores the
 * activity in a static field, so PartnerHelper and native code can reach it through
 * getJavaActivity.
 */
package cc.solrelor.android.zstb.dk;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.tendcloud.tenddata.TalkingDataGA;
import com.obnolia.zhishangtanbing.PartnerHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class zhishangtanbing extends Cocos2dxActivity {
	public static Activity actInstance = null;
	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Must be set before PartnerHelper.init runs, because init calls getJavaActivity to load
		// the splash image from assets.
		actInstance = this;
		((PartnerHelper) PartnerHelper.sharedPartnerHelper()).init(this);
	}

	public static Activity getJavaActivity() {
		return zhishangtanbing.actInstance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);

		PartnerHelper partnerHelper = ((PartnerHelper) PartnerHelper.sharedPartnerHelper());
		partnerHelper.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		((PartnerHelper) PartnerHelper.sharedPartnerHelper()).destroy();
	}
}
