/*
 * Prints the start screen's view tree to standard output and asserts nothing. Each view gets one
 * line with its class name, its resource entry name and any TextView text, and children are
 * indented two more spaces than their parent.
 */
package com.lordano.changer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host and prints what the start screen shows (see README). */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void showStartScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Views with NO_ID get no id part, since getResourceEntryName throws for an id it cannot
        // find.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Buttons extend TextView, so their labels print too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
