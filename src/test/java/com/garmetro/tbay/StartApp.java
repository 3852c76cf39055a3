/*
 * Drives the app from its first screen by hand: each hop runs the main looper in 100 ms steps,
 * tapping the screen's next-step view every tenth step, until the screen starts another activity,
 * which is then built from that intent. At most five hops run, ending early at MainActivity or
 * when a screen starts nothing in time. The reached screen's visible texts print depth-first
 * before its view tree is laid out and drawn into a bitmap.
 */
package com.garmetro.tbay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.NewUserBootActivity;
import com.garmetro.tbay.app.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the app from
 * WelcomeActivity as a phone would, follows the screens it opens up to the main screen, prints the texts of the
 * screen it reaches and writes a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int hop = 0; hop < 5 && !(screen instanceof MainActivity); hop++) {
            Intent next = null;
            // A new user taps "Next" through the onboarding pages and the card-type choice.
            View step = screen.findViewById(screen instanceof NewUserBootActivity ? R.id.next_step_view : R.id.next_step_label);
            // Up to 100 rounds of 100 ms looper time plus 20 ms real sleep for answers arriving on
            // other threads; the tap fires on rounds 9, 19, 29 and so on, so a screen gets about a
            // second to move on by itself first.
            for (int i = 0; i < 100 && next == null; i++) {
                // A null step means the screen lacks that view, and the loop then only waits.
                if (step != null && i % 10 == 9) {
                    step.performClick();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Building from the captured intent hands its extras to the next screen, as the system
            // would.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        // An already true condition still idles the main looper once, flushing posted work before
        // printing.
        waitFor(() -> true);
        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // 720 by 1280 pixels equals the configured 360 by 640 dp at xhdpi, density 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
