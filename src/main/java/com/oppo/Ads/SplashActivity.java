/*
 * Launch screen that sets up the shared helpers and the ad SDK, goes full screen and, on Android
 * 6.0 and later, asks for runtime permissions before scheduling a splash ad fetch one second later
 * through mHandler. The SDK reports back through the ISplashAdListener methods. A failure, a fetch
 * exception or a position id of "0" moves straight to the next screen. A dismissal goes through
 * next(), which works with onResume and onPause through mCanJump so that the jump happens only
 * while the activity is in the foreground.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainApi;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;
import com.oppo.oppoAdsManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements ISplashAdListener{
    private static final String TAG = "SplashActivity";
    private static final String APP_TITLE = "OPPO广告联盟";
    private static final String APP_DESC = "让天下没有难做的广告";
    /**
     * Created only when a fetch runs with a position id other than "0", and null otherwise, which
     * is why onDestroy checks it before destroying.
     */
    private LandSplashAd mSplashAd;
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final int FETCH_TIME_OUT = 3000;
    private static final int FETCH_AD = 1;
    private static final int FINISH_ACTIVITY = 0;
    /**
     * Set true by onResume and false by onPause; a next() call while it is false only records the
     * dismissal, and the following onResume performs the jump.
     */
    private boolean mCanJump = false;
    /**
     * FETCH_AD starts the ad fetch. FINISH_ACTIVITY falls out of the switch into finish(). Any
     * other value returns without finishing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
                case FETCH_AD:
                    fetchSplashAd();
                    return;
                case FINISH_ACTIVITY:
            }
            finish();
        }
    };
    /**
     * Filled by checkAndRequestPermissions with each checked permission that is not yet granted;
     * nothing here clears it, so it is built once per instance from onCreate.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Runtime permissions start at API 23, the first level above LOLLIPOP_MR1; there the fetch
        // is scheduled only after the permission check, so the early return skips the direct post
        // below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
            return;
        }
        post_fetchSplashAd(1000);
    }
    
    private void init(){
    	// MainApi.onCreate already hands this context to AdManager, so the next call stores the
    	// same value again; the ad SDK is initialised here and again in post_fetchSplashAd with
    	// the same app id.
    	MainApi.onCreate(this);
    	AdManager.onCreate(this);
    	MobAdManager.getInstance().init(this, Parms.APP_ID, new InitParams.Builder().build());
    }

    private void post_fetchSplashAd(long delay_time) {
	MobAdManager.getInstance().init(this, Parms.APP_ID, new InitParams.Builder().build());
        // Dropping any pending FETCH_AD keeps at most one fetch queued, so a second call restarts
        // the delay instead of fetching twice.
        this.mHandler.removeMessages(FETCH_AD);
        this.mHandler.sendEmptyMessageDelayed(FETCH_AD, delay_time);
    }

    public void fetchSplashAd() {
        try {
	    // A position id of "0" skips the ad entirely and goes on to the next screen.
	    if(Parms.SPLASH_POS_ID.equals("0")){
		goto_next_activity();
		return;
	    }
            // The activity itself is the listener, so the outcome arrives in onAdShow, onAdFailed
            // or onAdDismissed; an exception from the constructor lands in the catch and still
            // leaves for the next screen.
            mSplashAd = new LandSplashAd(this, Parms.SPLASH_POS_ID, this, new SplashAdParams.Builder().setDesc(APP_DESC).build());
        } catch (Exception e) {
            Log.w(TAG, "", e);
            goto_next_activity();
        }
    }

    /**
     * The next screen starts first. Finishing is deferred 1000 ms through message FINISH_ACTIVITY,
     * which the handler turns into finish().
     */
    private void goto_next_activity() {
		startActivity(new Intent(this, oppoAdsManager.class));
		mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1000);
	}
	
	// mCanJump 为 true 时跳转，否则仅置位
    private void next() {
		if (mCanJump) {
			goto_next_activity();
		} else {
			mCanJump = true;
		}
	}
	
    @Override
    public void onAdShow() {
        // Forwarded under index 0, the index AdManager's splash callbacks log under.
        AdManager.onSplashAdShow(0);
    }

    @Override
    public void onAdFailed(String msg) {

    }


	@Override
	public void onAdFailed(int code, String msg) {
		// A failure skips the foreground check in next() and leaves at once.
		MainUtils.show_log(TAG, "Splash-onAdFailed errMsg=" + ((msg != null) ? msg : "null"));
        goto_next_activity();
        return;
	}
	
	// 收到必须回调的onAdDismissed或onAdFailed后才可跳转至下一页面
	@Override
	public void onAdDismissed() {
		MainUtils.show_log(TAG, "Splash-onAdDismissed");
		this.next();
	}

	@Override
	public void onAdClick() {
		AdManager.onSplashAdClick(0);
	}
		
	@Override
	public void onResume() {
		super.onResume();
		MainApi.onResume();
		// Still true here only if next() ran while paused, because onPause had cleared it.
		// Example: pause sets false, dismissal makes next() set true, then resume calls next(),
		// which sees true and jumps.
		if (this.mCanJump) {
			next();
		}
		mCanJump = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MainApi.onPause();
		// With the flag cleared, a dismissal that arrives in the background only sets it instead
		// of starting the next activity.
		mCanJump = false;
	}
    
    @Override
    public void onDestroy() {
        // Null when no ad was ever constructed, for example with position id "0" or a fetch that
        // threw.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back and home keys are consumed, so these keys cannot leave the splash through this
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkAndRequestPermissions() {
        // Each of the four permissions that is not yet granted is queued, and those already
        // granted are not asked for again.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.READ_PHONE_STATE");
        }
	    if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
	    if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.WRITE_CALENDAR");
        }
	    if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // With nothing missing, the flow continues as it does on older Android versions.
        if (mNeedRequestPMSList.size() == 0) {
            post_fetchSplashAd(1000);
            return;
        }
        String[] temp = new String[mNeedRequestPMSList.size()];
        mNeedRequestPMSList.toArray(temp);
        // The answer comes back through onRequestPermissionsResult with this same request code.
        ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // grantResults is not read. The decision re-checks only phone state and external
            // storage, so denying calendar or location still lets the splash continue.
            if (hasNecessaryPMSGranted()) {
                post_fetchSplashAd(1000);
                return;
            }
            // Without both permissions the user is sent to this app's system details page, and the
            // splash finishes without reaching the next screen.
            Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }
}
