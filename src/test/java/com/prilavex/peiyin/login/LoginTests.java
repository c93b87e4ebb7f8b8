package com.prilavex.peiyin.login;

import android.app.Activity;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the login tests share: waiting for background work, new phone numbers, a ready account. */
final class LoginTests {
    private static final Random RANDOM = new Random();

    static StubServer server() {
        return TestServer.ensureStarted();
    }

    /** Runs the main looper until cond holds (tasks answer from background threads), at most 15 s. */
    static void waitFor(BooleanSupplier cond) {
        GroupTests.waitFor(cond);
    }

    static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(89999999));
    }

    static User user() {
        return IShowDubbingApplication.getInstance().getUser_2();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen with the phone and password, and waits until the screen closes. */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_num, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.use_agreement).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** An account with this phone and password, signed up through NetInterface (which keeps it as the user). */
    static User signUp(String phone, String password) {
        NetInterface net = NetInterface.getInstance();
        net.getCode(phone, 0, 1);
        return net.register(RuntimeEnvironment.getApplication(), phone, password, "", server().lastSmsCode(phone));
    }
}
