/*
 * Treats one ActivityController as the current screen and follows the app from there. A newly
 * started in-app activity pauses the current one and is fully set up. Only then is the previous
 * one stopped, and it is destroyed only if it was finishing. Intents that resolve outside the app
 * are printed and not followed. Started services are built and given one start command as soon as
 * they are found queued. After the loop, it reports the final activity, any dialog still showing
 * and the latest toast.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: Robolectric as the app's host. Starts the launcher activity, or the
 * activity or service named by -Dstart=<class>, runs the main looper, starts each activity and
 * service that the app starts in turn, and prints the activity it lands on and its screen's texts,
 * top to bottom. Named so that the plain test run leaves it out: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // The property holds a fully qualified class name; when it is left empty, the launcher
        // intent is used instead.
        String name = System.getProperty("start", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name));
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> current = null;
        // The class itself, not the intent, decides whether it is started as a service or as an
        // activity.
        if (Service.class.isAssignableFrom(cls)) {
            startService(cls, intent);
        } else {
            current = startActivity(cls, intent);
        }
        // Each pass advances the main looper by 100 ms. After an activity start, step is set to 0
        // and then incremented, which allows 99 more passes. The run therefore ends only after a
        // long stretch of passes with no new activity, roughly ten seconds of looper time. Service
        // starts do not reset the count.
        for (int step = 0; step < 100; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives other threads a little real time between passes.
            Thread.sleep(5);
            Intent service;
            // Drains the whole service queue on every pass. Activities below are taken one per
            // pass, and the rest wait in the queue for later passes.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(Class.forName(service.getComponent().getClassName()), service);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // A null component means no activity handles the intent. A component in another
            // package, such as a browser for a web link, is not followed.
            ComponentName component = next.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("Leaves the app: " + next);
                continue;
            }
            // Follows Android's order: the old screen pauses before the new one is created, and
            // stops only after the new one is shown.
            ActivityController<? extends Activity> previous = current;
            if (previous != null) {
                previous.pause();
            }
            current = startActivity(Class.forName(component.getClassName()), next);
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            step = 0;
        }
        if (current != null) {
            System.out.println("Activity: " + current.get().getClass().getName()
                    + (current.get().isFinishing() ? " (finished)" : ""));
            printTexts(current.get().getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> startActivity(Class<?> cls, Intent intent) {
        System.out.println("Starts " + cls.getName());
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private void startService(Class<?> cls, Intent intent) {
        Service service = Robolectric.buildService((Class<? extends Service>) cls, intent)
                .create().startCommand(0, 1).get();
        System.out.println("Service running: " + service.getClass().getName());
    }

    /** Prints the shown texts of a view tree, by their place on the screen. */
    private static void printTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        // Orders views by the top edge of their visible rectangle on screen, then by the left edge
        // for views on the same row.
        views.sort((a, b) -> {
            Rect ra = new Rect(), rb = new Rect();
            a.getGlobalVisibleRect(ra);
            b.getGlobalVisibleRect(rb);
            return ra.top != rb.top ? Integer.compare(ra.top, rb.top) : Integer.compare(ra.left, rb.left);
        });
        for (TextView view : views) {
            System.out.println("  " + view.getText());
        }
    }

    private static void collect(View view, List<TextView> out) {
        // An invisible or gone view drops its whole subtree, so its children's texts are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
