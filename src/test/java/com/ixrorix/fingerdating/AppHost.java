package com.ixrorix.fingerdating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.SmsCode;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.HttpBiz;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.quanenix.lib.http.listener.OnHttpParseListener;

import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: runs the main looper while the app's requests are answered on
 * their threads, and starts the activity that a screen asked for, as Android would.
 */
public class AppHost {

    /**
     * Runs the main looper until the condition holds, its clock moving 100 ms for every 10 ms of
     * real time, so that the app's timers run while its requests are answered.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for last, with its intent and extras. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under the given view, in screen order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Sends one request of the given biz and waits for its answer; a refusal fails. */
    public static Object await(HttpBiz biz, Runnable request) {
        final Object[] answer = new Object[1];
        biz.setListener(new OnHttpParseListener() {
            @Override
            public void onResponse(Object res, int responseCode, int requestCode) {
                answer[0] = res == null ? "" : res;
            }

            @Override
            public void onFailure(String error, int responseCode, int requestCode) {
                answer[0] = new AssertionError(error);
            }
        });
        request.run();
        waitFor(() -> answer[0] != null, 10000);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return answer[0];
    }

    /** A phone number that no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers a new user on the server, with password "123456", and logs it in. */
    public static User newUser(String name) {
        String phone = newPhone();
        UserBiz biz = new UserBiz();
        SmsCode code = (SmsCode) await(biz, () -> biz.getSMSCode(phone, 0));
        User user = (User) await(biz, () -> biz.register(phone, name, "123456", code.smsCode));
        App.getInstance().saveUser(user);
        return user;
    }

    /**
     * Forgets the file roots that the support FileProvider keeps in a static cache: the host runs
     * every test in one class loader, each test with its own data folder.
     */
    public static void forgetFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
