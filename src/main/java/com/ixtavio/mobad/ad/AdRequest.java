package com.ixtavio.mobad.ad;

/**
 * A load request handed to a reward ad; the adapters read nothing from it.
 */
public class AdRequest {
}
