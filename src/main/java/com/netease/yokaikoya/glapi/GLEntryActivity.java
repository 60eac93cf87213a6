/*
 * Takes share callback intents, hands each to a GL API object built from the SDK's APPID property
 * with this activity as the event handler, and reports the outcome through shareFinished. onCreate
 * and onNewIntent both send their intent through handleCallbak.
 */
package com.netease.yokaikoya.glapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.godlikeshare.BaseReq;
import com.netease.godlikeshare.BaseResp;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.IGLAPIEventHandler;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

public class GLEntryActivity extends Activity implements IGLAPIEventHandler{
	@Override
	public void onReq(BaseReq req) {
		UniSdkUtils.d("UniSdk glsdk", "share onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		UniSdkUtils.d("UniSdk glsdk", "share onResp, errorCode="+resp.errorCode+", errorMessage="+resp.errorMessage);
		SdkBase inst = SdkMgr.getInst();
		// Only errorCode 0 counts as success; any other value reports a failed share.
		if (resp.errorCode == 0)
			inst.shareFinished(true);
		else
			inst.shareFinished(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleCallbak(getIntent());
		// Finishes right after handling its launch intent, so it shows no screen of its own.
		finish();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleCallbak(intent);
	}
	private void handleCallbak(Intent intent){
		// A new GL API object is built on every callback from the current APPID value.
		String appId = SdkMgr.getInst().getPropStr("APPID");
		GLAPIFactory.createGLAPI(appId, this).handleIntent(intent, this);
	}
}
