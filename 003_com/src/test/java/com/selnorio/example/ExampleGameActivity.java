/*
 * Stands in for a game that uses the platform SDK. onCreate starts platform init and, only once
 * init succeeds, registers login and payment listeners that record every callback. Each recorded
 * line goes into the static results list, which tests poll to wait for asynchronous outcomes.
 * loginAndPay is meaningful only after "init: success" appears, because before that no listener
 * exists to report the results.
 */
package com.selnorio.example;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.platform.GameUser;

import java.util.ArrayList;
import java.util.List;

/** The example game: initialises 003 from its assets, then logs in and pays, printing what comes back. */
public class ExampleGameActivity extends Activity {

    /**
     * GameDevice registers this same id on the stub game server, so the two must match.
     */
    public static final String GAME_ID = "3003";
    /**
     * Static so that tests can read it without holding the activity. Callbacks append to it and
     * tests poll it through GameDevice.until.
     */
    public static final List<String> results = new ArrayList<>();

    private static void print(String line) {
        // Each line is also echoed to standard output, so a run shows the callback trace.
        results.add(line);
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing here stops an earlier run's "init: success" from satisfying a new test's wait
        // too early.
        results.clear();
        final GamePlatform platform = GamePlatform.getInstance();
        platform.initPlatform(this, GAME_ID, new GamePlatformInitListener() {
            @Override
            public void onSuccess() {
                print("init: success");
                // Registered inside onSuccess, so a failed init leaves no listeners and later
                // calls report nothing here.
                platform.addLoginListener(new LoginListener() {
                    @Override
                    public void loginResult(int resultCode, GameUser gameUser) {
                        print("login: " + resultCode + " " + gameUser.uid);
                    }

                    @Override
                    public void changeAccountSuccess(int resultCode, GameUser gameUser) {
                        print("changeAccount: " + resultCode + " " + gameUser.uid);
                    }

                    @Override
                    public void changeAccountCancle() {
                        print("changeAccountCancle");
                    }

                    @Override
                    public void logout() {
                        print("logout");
                    }

                    @Override
                    public void exitGame() {
                        print("exitGame");
                    }
                });
                platform.addPaymentListener(new PayListener() {
                    @Override
                    public void paymentResult(int resultCode) {
                        print("payment: " + resultCode);
                    }

                    @Override
                    public void leavePlatform() {
                        print("leavePlatform");
                    }
                });
            }

            @Override
            public void onFail(String message) {
                print("init: fail " + message);
            }
        });
    }

    public void loginAndPay() {
        GamePlatform platform = GamePlatform.getInstance();
        // Prints the return values of the synchronous calls. Their asynchronous outcomes arrive
        // later through the listeners; ExampleMain waits for the leavePlatform line.
        print("iqiyiUserLogin -> " + platform.iqiyiUserLogin(this));
        print("iqiyiPayment -> " + platform.iqiyiPayment(this, 6, "role1", "s1", "data", "order1"));
    }
}
