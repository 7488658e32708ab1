/*
 * Entry point that the activity calls on create, resume and pause. onCreate stores the context and
 * runs init. init first runs MainUtils' no-network check, logging any exception from it and
 * continuing, then hands the same context to MainUtils, ViewUtils, RewardUtils and AdManager.
 * onResume and onPause mirror the activity's state into Parms.launchPause.
 */
package com.oppo.Utils;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class MainApi {
	private static final String TAG = "MainApi"; 
	public static Context mContext;
    public static boolean has_init = false;
	
    public static void onCreate(Context context){
        mContext = context;
		init();
    }

	public static void init(){
		try{
			MainUtils.if_no_net_close_app(mContext);
		}catch(Exception e){
			MainUtils.showExceptionLog(TAG,e);
		}
		// Runs even after a failed network check, because that check's exception was only logged.
		MainUtils.init(mContext);
        ViewUtils.onCreate(mContext);
        RewardUtils.onCreate(mContext);
        AdManager.onCreate(mContext);
        // Becomes true on the first init and is not reset here, while init itself runs again on
        // every onCreate.
        if(!has_init){
		has_init = true;
	}
	}

    private static void check_need_ad(){
		try{
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                     URL url = new URL("https://raw.githubusercontent.com/sample-dev/ad_control/master/sample_ov_control");
                          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        
                   

                       conn.setRequestMethod("GET");
                     conn.setReadTimeout(5000);
                     conn.setConnectTimeout(10000);

                     int code = conn.getResponseCode();
                           if (code == 200) {
        			System.exit(0);
                           }
                        conn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }.start();
                
            }catch(Exception e){
                MainUtils.showExceptionLog(TAG,e);
            }
	}
	
    public static void onResume() {
        MainUtils.show_log(TAG, "game on resume " +"");
		// Cleared on resume and set on pause, so launchPause is true from each pause until the
		// next resume.
		Parms.launchPause = false;
    }
    
    public static void onPause() {
        MainUtils.show_log(TAG, "game on pause " +"");
		Parms.launchPause = true;
    }
    
    public static void onDestroy(){

    }
    
    public static void load_ad_config(final InputStream is){
		new Properties();
	}

}
