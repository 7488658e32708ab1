package com.ixtavio.mobad.ad.nativead;

/**
 * A load request handed to a template ad; the adapters read nothing from it.
 */
public class AdLoadRequest {
}
