/*
 * Acts as the game the tests drive. onCreate clears the shared results and starts KIYUGamePlatform
 * init. runTheOthers logs in and pays through KIYU, then initialises the single SDK and pays once
 * that succeeds. runAds initialises the ad SDK and then asks for the video ad list. Every callback
 * goes through print, so the static results list holds each outcome in arrival order for callers
 * to wait on and compare.
 */
package com.selnorio.example;

import android.app.Activity;
import android.os.Bundle;

import com.belvifen.sdk.platform.KIYUGamePlatform;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;
import com.selnorio.single.sdk.GameAdPlatform;
import com.selnorio.single.sdk.GameSingleSDKPlatform;
import com.selnorio.single.sdk.SDKInitListener;
import com.selnorio.single.sdk.SDKPayCallback;
import com.selnorio.single.sdk.VideoAdCallback;

import java.util.ArrayList;
import java.util.List;

/** The example game: initialises 004's three entry classes from its assets and makes a few of their calls. */
public class ExampleGameActivity extends Activity {

    /**
     * Game id passed to each init and registered with GameServer by GameDevice.prepare.
     */
    public static final String GAME_ID = "4004";
    /**
     * Static and shared by every test in the process, a plain ArrayList with no locking; callers
     * clear it before a run.
     */
    public static final List<String> results = new ArrayList<>();

    /**
     * Appends to results and echoes to standard output, so a run of ExampleMain shows its
     * progress.
     */
    public static void print(String line) {
        results.add(line);
        System.out.println(line);
    }

    /**
     * Formats each KIYU callback as "kiyu: <code> <result>", the form KIYUGamePlatformTest
     * compares.
     */
    public static final GamePlatformListener PRINT = new GamePlatformListener() {
        @Override
        public void callback(int resultCode, String result) {
            print("kiyu: " + resultCode + " " + result);
        }
    };

    /**
     * Success lines carry the order id and pay type, failures the order id and message, e.g.
     * "single pay: success 2 ALIPAY".
     */
    public static final SDKPayCallback PAY = new SDKPayCallback() {
        @Override
        public void onSuccess(String msg, int orderId, String payType) {
            print("single pay: success " + orderId + " " + payType);
        }

        @Override
        public void onFail(String orderId, String msg) {
            print("single pay: fail " + orderId + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing here makes the init line index 0 of results.
        results.clear();
        KIYUGamePlatform.getInstance().initPlatform(this, GAME_ID, false, new GamePlatformInitListener() {
            @Override
            public void onSuccess() {
                print("kiyu init: success");
            }

            @Override
            public void onFail(String message) {
                print("kiyu init: fail " + message);
            }
        });
    }

    /** After KIYU's init: its calls, then the single-player and ad SDKs. */
    public void runTheOthers() {
        KIYUGamePlatform kiyu = KIYUGamePlatform.getInstance();
        kiyu.kiyuUserLogin(this, PRINT);
        kiyu.payment(this, "s1", "role1", 60, "dev", PRINT);
        // The single SDK's payment is made only inside onSuccess; before init it shows a toast, as
        // BeforeInitTest expects.
        GameSingleSDKPlatform.getInstance().initSDK(this, GAME_ID, new SDKInitListener() {
            @Override
            public void onSuccess() {
                print("single init: success " + GameSingleSDKPlatform.getInstance().getSDKVersion(ExampleGameActivity.this));
                GameSingleSDKPlatform.getInstance().payment(ExampleGameActivity.this, 6, "coins", PAY);
            }

            @Override
            public void onFail(String errMsg) {
                print("single init: fail " + errMsg);
            }
        });
    }

    public void runAds() {
        GameAdPlatform.getInstance().initGameAdSDK(this, GAME_ID, new SDKInitListener() {
            @Override
            public void onSuccess() {
                print("ad init: success");
                // The video ad list is requested only after ad init succeeds.
                GameAdPlatform.getInstance().getVideoAdList(ExampleGameActivity.this, new VideoAdCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        print("video ads: " + msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        print("video ads: fail " + msg);
                    }
                });
            }

            @Override
            public void onFail(String errMsg) {
                print("ad init: fail " + errMsg);
            }
        });
    }
}
