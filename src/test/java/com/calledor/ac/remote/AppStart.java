/*
 * Launches the parent activity with an IR emitter registered, lets it settle, then prints the
 * visible view tree and every showing dialog to standard output. This lets a person read what the
 * first screen would show. It is a test only so that Robolectric can run it, and it asserts
 * nothing.
 */
package com.calledor.ac.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calledor.ac.remote.Activities.AcLgParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import consumerir.ConsumerIrEmitter;

/**
 * Starts the app as a phone would and prints what its screen shows. Not one of the tests: run it
 * with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class,
                new ConsumerIrEmitter());
        AcLgParentActivity activity = Robolectric.buildActivity(AcLgParentActivity.class).setup().get();
        // No executor override applies here, so background tasks run on real threads. Each round's
        // real 50 ms sleep lets them finish, and the idle then runs what they posted to the main
        // looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * Skips a hidden view together with its whole subtree. Each line gives the class name, the
     * resource id name when the view has one, and quoted text for a TextView, indented two spaces
     * per level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
