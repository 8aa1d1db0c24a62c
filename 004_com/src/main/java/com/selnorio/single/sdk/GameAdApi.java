/*
 * Ad SDK contract that GameAdPlatform implements as a front, and that the class loaded from the
 * plugin implements to receive the calls it forwards.
 */
package com.selnorio.single.sdk;

import android.app.Activity;

public interface GameAdApi {
    public void initGameAdSDK(Activity activity, String gameId, final SDKInitListener listener);

    public void getVideoAdList(final Activity activity, VideoAdCallback videoAdCallback);

    public void showVideoAdView(final Activity activity, String iqyGameId);

    public void showPopUpAdView(final Activity activity);

    public void showBannerAdView(Activity activity);

    public void showRecommondAdView(Activity activity);
}
