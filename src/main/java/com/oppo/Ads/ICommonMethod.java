/*
 * Declares host calls for app exit, payment, and delayed show or hide requests for interstitial,
 * video and banner ads by id.
 */
package com.oppo.Ads;

public interface ICommonMethod {
	public void on_app_exit();
	public void do_pay(final String types);
	public void post_show_inter(final int in_id,final long delay);
	public void post_hide_banner_invisible(final int bn_id,final long delay);
	public void post_show_video(final int vn_id,final long delay);
	public void post_show_banner(final int bn_id,final long delay);	
}
