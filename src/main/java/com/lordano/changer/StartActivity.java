/*
 * pickPicture asks the system for an image under request code PICK_IMAGE, and onActivityResult
 * decodes the returned picture into Containers.startBmp, sets Containers.firstActivityContext and
 * opens the crop screen. The picture reaches the crop screen only through that shared static
 * field; the intent carries no extra. openGallery opens CustomGalleryActivity.
 */
package com.lordano.changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: picks a picture from the device's gallery and hands it to the crop screen, or opens
 * the saved pictures.
 */
public class StartActivity extends Activity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
	}

	public void pickPicture(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
	}

	public void openGallery(View v) {
		startActivity(new Intent(this, CustomGalleryActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request code, a cancelled pick or a result without an intent leaves the shared
		// state alone and opens nothing.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			Containers.startBmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			// When the stream cannot be read, the crop screen is not started and the flag is left
			// as it was.
			return;
		}
		// Set only once the picture has been read, and before the crop screen starts, so that
		// screen sees it.
		Containers.firstActivityContext = true;
		startActivity(new Intent(this, CropImageActivity.class));
	}
}
