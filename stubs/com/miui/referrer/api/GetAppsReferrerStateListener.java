package com.miui.referrer.api;

/**
 * Stand-in for the listener of a vendor's install-referrer client, which no registry serves. The
 * AppsFlyer SDK links it; this interface holds only what loading the SDK needs.
 */
public interface GetAppsReferrerStateListener
{
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
