package br.eti.leonardotavares.woodsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.activities.main.MainActivity;
import br.eti.leonardotavares.woodsapp.activities.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app, with Robolectric as its host: the launcher activity, SplashActivity, runs its
 * web-service chain and the MainActivity that it asks for is started; then what the screen shows
 * is printed. Not a test (surefire's default includes skip it): run it as the README says, with
 * -Dclient naming the device's ANDROID_ID, against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = start(System.getProperty("client", "guest-1"), new Intent()).get();
        System.out.println("== MainActivity ==");
        print(main.getWindow().getDecorView());
    }

    /** Starts the splash with the intent, as the device whose ANDROID_ID is client. */
    public static ActivityController<MainActivity> start(String client, Intent intent) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, client);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("== SplashActivity ==");
        print(splash.getWindow().getDecorView());
        // The splash opens MainActivity 500 ms after its last answer, on the main looper's clock,
        // which moves only when that looper idles.
        Intent next = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(splash).getNextStartedActivity();
            }
        });
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Idles the main looper until the condition gives a value other than null or false. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Prints the text of each view shown. */
    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
