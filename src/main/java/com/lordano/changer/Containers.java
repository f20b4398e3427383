package com.lordano.changer;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * State handed between the screens: the picture picked on the start screen, whether the crop
 * screen takes it, and the folder the editor saves into and the gallery lists.
 */
public class Containers {
	public static boolean firstActivityContext;
	public static Bitmap startBmp;
	public static final String APP_FILE_PATH = Environment.getExternalStorageDirectory() + "/AnimalFaces";
}
