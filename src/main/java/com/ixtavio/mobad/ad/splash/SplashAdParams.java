package com.ixtavio.mobad.ad.splash;

import android.view.View;

/**
 * Settings of a splash ad: the app's own bottom view (or the title and description of the default
 * one) and the fetch timeout in milliseconds.
 */
public class SplashAdParams {
    public View bottomView;
    public String appTitle;
    public String appDesc;
    public long fetchTimeout;
}
