/*
 * Static hub between the game, the ad and payment channels, and the dialogs. Ad and payment
 * requests are forwarded to the ICommonMethod objects that onCreate stores, and they are only
 * logged while those objects are null. Ad SDK callbacks arrive through the on...Ad... methods,
 * which log per index 0 to 2 and call RewardUtils for rewards. Requests that show UI or exit are
 * posted to mHandler; the dialog posts first store the index in video_ad_type, and the handler and
 * button listeners read it back later.
 */
package com.oppo.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.oppo.Ads.ICommonMethod;

public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Set by both onCreate overloads and read when SHOW_DIY_DIALOG is handled, so it must be set
     * before such a message runs.
     */
    public static Context mContext;
    /**
     * Payment channel that receives do_pay and the APP_EXIT request; while it is null, payments
     * are dropped and exit falls back to show_exit_dialog.
     */
    public static ICommonMethod channel_pay_api;
    /**
     * Ad channel that receives show, hide and exit requests; each method that forwards to it does
     * nothing but log while it is null.
     */
    private static ICommonMethod channel_ad_api;
    /**
     * Message codes for mHandler. They must stay distinct, because the handler switches on them
     * and the post methods remove pending messages by code.
     */
    private static final int APP_EXIT = 0;
    private static final int DO_PAY = 1;
    private static final int VIDEO_DIALOG = 2;
    private static final int GET_GEM = 3;
    private static final int GET_MONEY = 4;
    private static final int APP_EXIT_DIALOG = 5;
    private static final int SHOW_SHOP = 6;
    private static final int SHOW_DIY_DIALOG = 7;

    
    /**
     * Index of the most recently requested reward video, -1 until a dialog post sets it. It is
     * static and shared, so the latest post wins over any pending dialog or click that reads it.
     */
    public static int video_ad_type = -1;

    /**
     * Stores only the context, so any channels set earlier by the other overload are kept.
     */
    public static void onCreate(Context context){
        mContext = context;
    }


    public static void onCreate(Context context,ICommonMethod aapi,ICommonMethod papi){
        mContext = context;
        // A null argument leaves the earlier channel in place, so this method cannot clear a
        // channel.
        if(aapi != null){
			        channel_ad_api = aapi;
    	 }
        if(papi != null){
			        channel_pay_api = papi;
        }
    }
    
    public static void onVideoAdReward(int which_video){
        MainUtils.show_log(TAG, "onVideoAdReward : "+which_video);
        // Passes true as the second argument; the interstitial click path below uses the
        // one-argument giveReward instead.
        RewardUtils.giveReward(which_video,true);
    }
    
    public static void onVideoAdRewardFailed(int which_video){
        MainUtils.show_log(TAG, "onVideoAdRewardFailed : "+which_video);
        RewardUtils.rewardFailed(which_video);
    }

    public static void onVideoAdShow(int which_video) {
        // Only indices 0, 1 and 2 are logged, and any other index leaves the switch with no
        // effect; the show, close and click callbacks below follow the same pattern.
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onVideoAdShow 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onVideoAdShow 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onVideoAdShow 2222 : "+which_video);	        	
	        }
        }
    }
    
    public static void onVideoAdClose(int which_video)  {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onVideoAdClose 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onVideoAdClose 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onVideoAdClose 2222 : "+which_video);	        	
	        }
        }
    }

    public static void onVideoAdClick(int which_video) {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onVideoAdClick 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onVideoAdClick 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onVideoAdClick 2222 : "+which_video);	        	
	        }
        }
    }
    
     public static void onInterAdClick(int which_video)  {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onInterAdClick 0000 : "+which_video);
	        	}
		   break;
		  case 1:{
	        MainUtils.show_log(TAG, "onInterAdClick 1111 : "+which_video);
		 }
        	  break;
		  case 2:{
	        MainUtils.show_log(TAG, "onInterAdClick 2222 : "+which_video);	        	
	  }
	 }
	 // Unlike in the other callbacks, this call sits after the switch, so every interstitial click
	 // requests a reward, including for indices outside 0 to 2.
	 RewardUtils.giveReward(which_video);
    }
    
    public static void onInterAdShow(int which_video)  {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onInterAdShow 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onInterAdShow 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onInterAdShow 2222 : "+which_video);	        	
	        }
        }
    }
    
    public static void onInterAdClose(int which_video)  {
        switch(which_video){
	        	case 0:{
    	            MainUtils.show_log(TAG, "onInterAdClose 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onInterAdClose 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onInterAdClose 2222 : "+which_video);	        	
	        }
        }
    }

    public static void onBannerAdClose(int which_video)  {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onBannerAdClose 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onBannerAdClose 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onBannerAdClose 2222 : "+which_video);	        	
	        }
        }
    }

    public static void onBannerAdShow(int which_video)  {
        switch(which_video){
	        	case 0:{
	            MainUtils.show_log(TAG, "onBannerAdShow 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onBannerAdShow 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onBannerAdShow 2222 : "+which_video);	        	
	        }
        }
    }
     
    public static void onBannerAdClick(int which_video)  {
        switch(which_video){
	        	case 0:{
		          MainUtils.show_log(TAG, "onBannerAdClick 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onBannerAdClick 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onBannerAdClick 2222 : "+which_video);	        	
	        }
        }
    }

     public static void post_show_diy_dialog(){
     	// Handled through ViewUtils.show_diy_dialog with mContext and two image names; pending
     	// posts are not removed first, so repeated calls queue repeated dialogs.
     	mHandler.sendEmptyMessage(SHOW_DIY_DIALOG);
     }
    
     public static void onSplashAdClick(int which_video)  {
        switch(which_video){
	        	case 0:{
				MainUtils.show_log(TAG, "onBannerAdClick 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
	            MainUtils.show_log(TAG, "onBannerAdClick 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onBannerAdClick 2222 : "+which_video);	        	
	        }
        }
    }

     public static void onSplashAdShow(int which_video)  {
        switch(which_video){
	        	case 0:{
				MainUtils.show_log(TAG, "onBannerAdClick 0000 : "+which_video);
	        	}
	        	break;
	        	case 1:{
		          MainUtils.show_log(TAG, "onBannerAdClick 1111 : "+which_video);
	        	}
        		break;
	        	case 2:{
	            MainUtils.show_log(TAG, "onBannerAdClick 2222 : "+which_video);	        	
	        }
        }
    }
    
    public static void post_show_shop(){
			MainUtils.show_log(TAG, "post_show_shop");
    		mHandler.sendEmptyMessageDelayed(SHOW_SHOP,1000);
    }

    public static void post_show_video(int which_video,long delay_time){
            MainUtils.show_log(TAG, "post_show_video");
         // Without an ad channel the request is only logged, and nothing is shown or rewarded.
         if(channel_ad_api != null){
	    	   		channel_ad_api.post_show_video(which_video,delay_time);
    	 }
    }

    public static void post_show_inter(int which_video,long delay_time){
    		MainUtils.show_log(TAG, "post_show_inter");
         if(channel_ad_api != null){
	    	  channel_ad_api.post_show_inter(which_video,0);
    	 }
    }

    public static void post_show_banner(int which_video,long delay_time){
			MainUtils.show_log(TAG, "post_show_banner");

         if(channel_ad_api != null){
	    	  channel_ad_api.post_show_banner(which_video,delay_time);
    	 }
    }

    public static void post_hide_banner_invisible(int which_video,long delay_time){
            MainUtils.show_log(TAG, "post_hide_banner");
         if(channel_ad_api != null){
	    	  	channel_ad_api.post_hide_banner_invisible(which_video,delay_time);
    	 }
    }
    
    public static void on_app_exit(){
            MainUtils.show_log(TAG, "on_app_exit");
            // Posted rather than run directly, so the exit decision runs on the handler's thread,
            // where the payment channel's exit is preferred over the local dialog.
            mHandler.sendEmptyMessage(APP_EXIT);
    }
    
    public static void post_show_exit_dialog(){
        // Removing the pending message first folds several quick calls into a single dialog.
        mHandler.removeMessages(APP_EXIT_DIALOG);
        mHandler.sendEmptyMessage(APP_EXIT_DIALOG);
    }
    
    public static void show_exit_dialog(){ 
        final String Button_OK = "退出";
        final String Button_Other = "点错了";
        final String Title = "提示";
        final String Message = "你确定要退出游戏吗?";
        String[] Buttons;
        Buttons = new String[]{Button_OK,Button_Other};
        
        DialogInterface.OnClickListener _click_ok = new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			// Confirming calls the ad channel's exit, not the payment channel's; with no ad
    			// channel the click does nothing further here.
    			if(channel_ad_api != null){
    				channel_ad_api.on_app_exit();
    			}
    		}
        };

        DialogInterface.OnClickListener _click_other = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
    		}
        };
        
        // Listener order matches Buttons order, OK first and cancel second; the cancel listener is
        // empty.
        DialogInterface.OnClickListener[] mClicks = new DialogInterface.OnClickListener[]{_click_ok,_click_other};
	  ViewUtils.show_dialog(Title,Message, Buttons,mClicks);
    }
    
	public static void post_show_get_gem_dialog(int which_video){
		// Stored before posting because the handler reads video_ad_type, not the argument.
		// Example: posts with 1 and then 2 before the handler runs leave one GET_GEM, which shows
		// the dialog for 2.
		video_ad_type = which_video;
    	mHandler.removeMessages(GET_GEM);
    	mHandler.sendEmptyMessage(GET_GEM);
    }

	public static void show_get_gem_dialog(int which_video){
		video_ad_type = which_video;
        final String Button_Get = "获取";
        final String Title = "提示:";
        final String Message = "点击\"获取\"增加100钻石";
		String[] Buttons;
		Buttons = new String[]{Button_Get,};
        
		DialogInterface.OnClickListener _click_get = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Reads video_ad_type at click time, so a post made between showing the dialog and
				// the click changes which video is requested.
				post_show_video(video_ad_type, 0);
			}
		};

        DialogInterface.OnClickListener _click_other = new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
		};
        
        DialogInterface.OnClickListener[] mClicks = new DialogInterface.OnClickListener[]{_click_get,_click_other};
	  ViewUtils.show_dialog(Title,Message, Buttons,mClicks);
	}
	
	
    public static void post_show_get_money_dialog(int which_video){
		// Folds repeated posts into one pending GET_MONEY the same way the gem dialog does, and
		// the latest index wins.
		video_ad_type = which_video;
    	mHandler.removeMessages(GET_MONEY);
    	mHandler.sendEmptyMessage(GET_MONEY);
    }
	
	public static void show_get_money_dialog(int which_video){
		video_ad_type = which_video;
        final String Button_Get = "获取";
        final String Title = "提示:";
        final String Message = "点击\"获取\"增加500金钱";
		String[] Buttons;
		Buttons = new String[]{Button_Get,};
        
		DialogInterface.OnClickListener _click_get = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				post_show_video(video_ad_type, 0);
			}
		};

        DialogInterface.OnClickListener _click_other = new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
		};
        
        DialogInterface.OnClickListener[] mClicks = new DialogInterface.OnClickListener[]{_click_get,_click_other};
    	ViewUtils.show_dialog(Title, Message, Buttons,mClicks);
	}
	
    public static void post_show_video_dialog(int which_video){
		// show_video_dialog takes no index, so this stored value is the only way the choice
		// reaches its OK listener.
		video_ad_type = which_video;
    	mHandler.removeMessages(VIDEO_DIALOG);
    	mHandler.sendEmptyMessage(VIDEO_DIALOG);
    }

    public static void show_video_dialog(){
		final String Button_OK = "确定";
        final String Button_Other = "点错了";
        final String Title = "视频广告";
        final String Message = "是否观看视频获取?";
        String[] Buttons;
		Buttons = new String[]{Button_OK,Button_Other};
        
        DialogInterface.OnClickListener _click_ok = new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			post_show_video(video_ad_type, 0);
    		}
        };

        DialogInterface.OnClickListener _click_other = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
    		}
        };
        
        DialogInterface.OnClickListener[] mClicks = new DialogInterface.OnClickListener[]{_click_ok,_click_other};
	  ViewUtils.show_dialog(Title, Message, Buttons,mClicks);
    }

   public static void do_pay(String key){
       MainUtils.show_log(TAG, "do_pay");
       // The key travels in msg.obj and is cast back to String in the handler; with no payment
       // channel it is dropped there with no callback.
       Message msg = mHandler.obtainMessage();
       msg.what = DO_PAY;
       msg.obj = key;
       mHandler.sendMessage(msg);
   }

    /**
     * Built during class initialisation with the no-argument constructor, so it binds to the
     * looper of whichever thread first initialises AdManager, and every post above is handled on
     * that thread.
     */
    private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case APP_EXIT:{
					// The payment channel's exit takes precedence, and the local confirmation
					// dialog is shown only when that channel is null.
					if(channel_pay_api != null){
						channel_pay_api.on_app_exit();
					}else{
						show_exit_dialog();
					}
				}
				break;
				case DO_PAY:{
					if(channel_pay_api != null){
						channel_pay_api.do_pay((String)msg.obj);
					}
				}
				break;
				case VIDEO_DIALOG:{
					show_video_dialog();
				}
				break;
				case APP_EXIT_DIALOG:{
					show_exit_dialog();
				}
				break;
				case SHOW_SHOP:{
				}
				break;
				case SHOW_DIY_DIALOG:{
					ViewUtils.show_diy_dialog(mContext,"dialog_bg.png","dialog_close.png");
				}
				break;
				// Passes the shared index rather than a message argument, so the value current at
				// handling time is used.
				case GET_GEM:{
					show_get_gem_dialog(video_ad_type);
				}
				break;
				case GET_MONEY:{
					show_get_money_dialog(video_ad_type);
				}
				break;
			}
		}
	};

}
