/*
 * Stand-in for the maker's ad plugin (com.pps.gamead.activity.GameAdApiImpl, inside the plugin APK com.pps.gamead):
 * its ad service. Not rebuilt: the video ad list is made from the game id, and the views it is asked to show are kept.
 */
package com.pps.gamead.activity;

import android.app.Activity;

import com.selnorio.single.sdk.GameAdApi;
import com.selnorio.single.sdk.SDKInitListener;
import com.selnorio.single.sdk.VideoAdCallback;

import java.util.ArrayList;
import java.util.List;

public class GameAdApiImpl implements GameAdApi {

    private String gameId;
    public final List<String> shown = new ArrayList<>();

    @Override
    public void initGameAdSDK(Activity activity, String gameId, SDKInitListener listener) {
        this.gameId = gameId;
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void getVideoAdList(Activity activity, VideoAdCallback videoAdCallback) {
        if (gameId == null) {
            videoAdCallback.onFail("not initialised");
        } else {
            videoAdCallback.onSuccess("[{\"game_id\":\"" + gameId + "\",\"ad\":\"video_" + gameId + "\"}]");
        }
    }

    @Override
    public void showVideoAdView(Activity activity, String iqyGameId) {
        shown.add("video:" + iqyGameId);
    }

    @Override
    public void showPopUpAdView(Activity activity) {
        shown.add("popUp");
    }

    @Override
    public void showBannerAdView(Activity activity) {
        shown.add("banner");
    }

    @Override
    public void showRecommondAdView(Activity activity) {
        shown.add("recommond");
    }
}
