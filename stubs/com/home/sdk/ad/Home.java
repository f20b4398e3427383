/*
 * Stand-in for the Home ad service: it fetches and shows no ad. The logo keeps the image that the
 * layout gives it, and its content description becomes the store link of the app's own package.
 */
package com.home.sdk.ad;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Timer;

public class Home {
    public static int i;
    public static int size;
    public static Timer timer = new Timer(true);

    public void getImageData(Context context, ImageView view, Animation animation) {
        view.setContentDescription("https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
