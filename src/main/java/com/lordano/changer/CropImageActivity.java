/*
 * Lets the user place and resize a selection box over an image and cut the drawn frame to that
 * box. onCreate starts OnCreateAsyncTask, whose onPostExecute runs on the main thread. It sets the
 * layout, builds the drag and resize touch listeners, shows the source bitmap and calls
 * addSelectionBox. addSelectionBox inflates the box and starts TreeAsyncTask, which records view
 * sizes and centres the box. Both listeners share the start and offset fields and globalParams.
 * Done renders frameLayout, cuts out the box region into bGen and opens MainActivity.
 */
package com.lordano.changer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(11)
public class CropImageActivity extends Activity {
	/**
	 * Both listeners share these. A drag stores the box margins here at ACTION_DOWN, and a resize
	 * stores the box width and height.
	 */
	float startX, startY;
	View.OnTouchListener ontouchDrag, ontouchZoom;
	/**
	 * Raw screen coordinates of ACTION_DOWN. Offsets are measured from them, so moving the box
	 * does not shift the reference point.
	 */
	float startEventX, startEventY;
	/**
	 * diffX and diffY are drag offsets; diffzX and diffzY are resize offsets.
	 */
	float diffX, diffY, diffzX, diffzY;
	/**
	 * Layout params of the selected box: a drag writes its margins and a resize writes its width
	 * and height.
	 */
	RelativeLayout.LayoutParams globalParams;
	/**
	 * globallayout and holderlayout both point at the selected box; picturelayout is the last box
	 * inflated.
	 */
	RelativeLayout globallayout, picturelayout, holderlayout;
	ImageView pictuer, pictureC, cropimage;
	/**
	 * Holds the cropped result after Done. It is static, so it stays reachable through the class
	 * once this activity is gone.
	 */
	public static Bitmap bGen;
	public static int ori_count = 0;
	RelativeLayout frameLayout, relativemain;
	Button ori_toggle;
	Drawable dr;
	/**
	 * Height over width of relativemain, set by the layout listener. Box height is width times
	 * ratio, so the box keeps that shape.
	 */
	float ratio;
	static int oriclickcount = 0;
	int ratiowidth, ratioheight, cropwidth, cropheight;
	private String fullf;
	/**
	 * Counts flip presses since the last Done; its parity chooses 180 or 0 degrees.
	 */
	int n = 0;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task does no background work, so its onPostExecute builds the whole screen on the
		// main thread.
		new OnCreateAsyncTask().execute();
	}
    
    public class TreeAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			RelativeLayout.LayoutParams mlayoutParams1 = new RelativeLayout.LayoutParams(
					cropwidth, cropheight);
			frameLayout.setLayoutParams(mlayoutParams1);
			mlayoutParams1.leftMargin = 0;
			mlayoutParams1.rightMargin = 0;
			frameLayout.setLayoutParams(mlayoutParams1);
			// The box side is half the shorter crop side, centred. For example, with cropwidth
			// 720, cropheight 1000 and ratio 1.5, the box is 360 by 540, with left margin
			// 360-180=180 and top margin 500-270=230.
			if (cropwidth < cropheight) {
				RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(
						cropwidth / 2, (int) ((cropwidth / 2) * ratio));
				mlayoutParams.leftMargin = (cropwidth / 2) - (cropwidth / 4);
				mlayoutParams.topMargin = (int) ((cropheight / 2) - ((cropwidth / 2) * ratio / 2));
				picturelayout.setLayoutParams(mlayoutParams);
			} else {
				RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(
						cropheight / 2, (int) ((cropheight / 2) * ratio));
				// cropwidth/2 minus half the box width (cropheight/4) centres it horizontally.
				mlayoutParams.leftMargin = (cropwidth / 2) - (cropheight / 4);
				mlayoutParams.topMargin = (int) ((cropheight / 2) - ((cropheight / 2) * ratio / 2));
				picturelayout.setLayoutParams(mlayoutParams);
			}
			// The resize handle reads the box's size from globalParams, so it must hold these.
			globalParams = (RelativeLayout.LayoutParams) picturelayout.getLayoutParams();
		}

		@Override
		protected void onPreExecute() {
			// The listener stays registered, so every layout pass refreshes the sizes and ratio
			// that onPostExecute and the resize listener read.
			cropimage.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							cropwidth = cropimage.getWidth();
							cropheight = cropimage.getHeight();
							ratioheight = relativemain.getHeight();
							ratiowidth = relativemain.getWidth();
							ratio = (float) ratioheight / ratiowidth;

						}
					});

		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
    	
    }
    
    public class OnCreateAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// Every findViewById call below depends on this layout being set first.
			setContentView(R.layout.crop_image_activity);
			System.gc();
			try {
				 Thread.sleep(300);
			 } catch (InterruptedException e){
				 e.printStackTrace();
			 }
				
			frameLayout = (RelativeLayout) findViewById(R.id.frameRelativeLayout);
			cropimage = (ImageView) findViewById(R.id.cropImage); // Container
			// of
			// sketch
			// image
			relativemain = (RelativeLayout) findViewById(R.id.RelativeLayoutcropImage);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			ontouchDrag = new View.OnTouchListener() {

				@SuppressLint("NewApi")
				@TargetApi(11)
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// ACTION_MASK strips the pointer index bits so the cases compare plain action
					// codes.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						
						pictureC.setVisibility(View.VISIBLE);
						// Removes the highlight and hides the second child of the previously
						// selected box before the touched one takes over.
						if (globallayout != null) {
							
							holderlayout.setBackgroundResource(0);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
						}
						// v is the box's image, so its parent is the box itself.
						holderlayout = globallayout = (RelativeLayout) v
								.getParent();
						
						globalParams = (RelativeLayout.LayoutParams) globallayout
								.getLayoutParams();
						
						globallayout.setBackgroundResource(R.drawable.selection);
						
						globallayout.getChildAt(1).setVisibility(View.VISIBLE);

						gettofront(globallayout);

						// Start margins and the raw touch point; ACTION_MOVE places the box at
						// start plus finger offset.
						startX = globalParams.leftMargin;
						startY = globalParams.topMargin;

						startEventX = event.getRawX();
						startEventY = event.getRawY();
						diffX = diffY = 0;
						break;
					}

					case MotionEvent.ACTION_UP: {
						startX = globalParams.leftMargin;
						startY = globalParams.topMargin;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						diffX = event.getRawX() - startEventX;
						diffY = event.getRawY() - startEventY;
						boolean moved = false;
						// Clamps at the left and top edges by rewriting the start, so start plus
						// offset is 0. For example, startX 50 with diffX -80 gives startX 80 and
						// margin 0.
						if (startX + diffX < 0) {
							startX = -diffX;
						}
						if (startY + diffY < 0) {
							startY = -diffY;
						}
						
						// At the right edge the left margin is pinned and the top follows the
						// finger. At the bottom edge the reverse happens.
						if ((startX + diffX) >= (cropimage.getWidth() - globallayout
								.getWidth())) {
							globalParams.leftMargin = cropimage.getWidth()
									- globallayout.getWidth();
							globalParams.topMargin = (int) (startY + diffY);
							moved = true;
						}
						if ((startY + diffY) >= (cropimage.getHeight() - globallayout
								.getHeight())) {
							globalParams.topMargin = cropimage.getHeight()
									- globallayout.getHeight();
							globalParams.leftMargin = (int) (startX + diffX);
							moved = true;
						}
						// When both edges are past, the bottom block above put back an unclamped
						// left margin, so this block pins both axes again.
						if ((startY + diffY) >= (cropimage.getHeight() - globallayout
								.getHeight())
								&& (startX + diffX) >= (cropimage.getWidth() - globallayout
										.getWidth())) {
							globalParams.topMargin = cropimage.getHeight()
									- globallayout.getHeight();
							globalParams.leftMargin = cropimage.getWidth()
									- globallayout.getWidth();
							moved = true;
						}
						if (moved) {
							
							globallayout.setLayoutParams(globalParams);
						} else {
							globalParams.leftMargin = (int) (startX + diffX);
							globalParams.topMargin = (int) (startY + diffY);
							globallayout.setLayoutParams(globalParams);
						}
						holderlayout.setBackgroundResource(R.drawable.cropline);

						break;
					}
					}
					frameLayout.invalidate();
					// Returning false leaves the event unconsumed.
					return false;
				}

			};

			// Width grows by half the summed x and y drag, and height by the same times ratio. For
			// example, a 300 by 450 box with ratio 1.5, dx 40 and dy 20 becomes 330 by 495.
			ontouchZoom = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						startX = globalParams.width;
						startEventX = event.getRawX();
						diffzX = 0;
						startY = globalParams.height;
						startEventY = event.getRawY();
						diffzY = 0;

						break;
					}

					case MotionEvent.ACTION_UP: {
						// Syncs the params and start values with the size the box actually
						// measured.
						startX = globallayout.getWidth();
						startY = globallayout.getHeight();
						globalParams.height = globallayout.getHeight();
						globalParams.width = globallayout.getWidth();

						break;
					}

					case MotionEvent.ACTION_MOVE: {
						diffzX = (event.getRawX() - startEventX);
						diffzY = (event.getRawY() - startEventY);
						globalParams.height = (int) (startY + ((diffzY + diffzX) * ratio) / 2);
						globalParams.width = (int) (startX + ((diffzX + diffzY)) / 2);

						// The size is applied only while the bottom and right edges stay inside
						// cropheight and cropwidth. The minimum is 100 wide and 100*ratio high.
						if ((globalParams.height + globalParams.topMargin) < cropheight
								&& (globalParams.width + globalParams.leftMargin) < cropwidth) {
							if (globalParams.height < (100 * ratio)) {
								globalParams.height = (int) (100 * ratio);
							}
							if (globalParams.width < 100) {
								globalParams.width = 100;
							}

							globallayout.setLayoutParams(globalParams);
							holderlayout.setBackgroundResource(R.drawable.cropline);

						}
						break;
					}
					}
					globallayout.invalidate();
					return false;
				}

			};

			// The flag chooses the source image: Containers.startBmp when set, else
			// MainActivity.bmp.
			if (Containers.firstActivityContext) {
				cropimage.setImageBitmap(Containers.startBmp);

				addSelectionBox(2, 2);
				cropimage.setImageBitmap(Containers.startBmp);
			} else {
				cropimage.setImageBitmap(MainActivity.bmp);
				addSelectionBox(2, 2);
				cropimage.setImageBitmap(MainActivity.bmp);
			}
			
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
    	
    }
    
    @SuppressLint("NewApi")
    @TargetApi(11)
	public void buttonclicked(View v) {
		// Read before the switch: flip uses it to pick the axis, and rotate adds 90 to it.
		float buttonRotation = cropimage.getRotation();
		switch (v.getId()) {
		case R.id.croplayout:
			// Returns to the previous screen and sets the flag, as onBackPressed does.
			super.onBackPressed();
			Containers.firstActivityContext = true;
			break;
		case R.id.doneB:
			n = 0;
			// The highlight and handle are hidden while frameLayout is rendered, so they stay out
			// of the crop, and restored afterwards.
			holderlayout.setBackgroundColor(Color.TRANSPARENT);
			holderlayout.getChildAt(1).setVisibility(View.GONE);
			bGen = loadBitmapFromView(frameLayout);
			
			// getX and getY are the box position inside frameLayout. The region must lie within
			// the rendered bitmap, or createBitmap throws IllegalArgumentException.
			bGen = Bitmap.createBitmap(
					bGen,
					(int) globallayout.getX(),
					(int) globallayout.getY(),
					globallayout.getWidth(),
					globallayout.getHeight());
			
			holderlayout.setBackgroundResource(R.drawable.selection);
			holderlayout.getChildAt(1).setVisibility(View.VISIBLE);
			
			try {
				 Thread.sleep(1000);
			 } catch (InterruptedException e){
				 e.printStackTrace();
			 }
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			break;
		// Odd flip counts set 180 and even counts set 0. At 0 or 180 degrees the image mirrors
		// about Y, otherwise about X, so the flip stays horizontal on screen.
		case R.id.flipB:
			n++;

			if (buttonRotation % 180 == 0) {

				if (n % 2 == 1) {
					cropimage.setRotationY(180);
				} else {
					cropimage.setRotationY(0);
				}
			} else {

				if ((n % 2) == 1) {
					cropimage.setRotationX(180);
				} else {
					cropimage.setRotationX(0);
				}
			}

			break;
		case R.id.rotate90B:
			buttonRotation = buttonRotation + 90;
			// Keeps the rotation at 0, 90, 180 or 270: 270+90 gives 360, which is stored as 0.
			if (buttonRotation != 360) {
				cropimage.setRotation(buttonRotation);
			} else {
				cropimage.setRotation(0);
			}

			break;

		}

	}
	
	/**
	 * Removes the matching child of relativemain and re-adds it at the end of the child list, so
	 * it draws on top. If no child matches, pos stays 0 and the first child is moved.
	 */
	protected void gettofront(View param) {
		int pos = 0;
		int total = relativemain.getChildCount();
		View[] temp = new View[total];
		for (int i = 0; i < total; i++) {
			temp[i] = relativemain.getChildAt(i);
			if (param == temp[i]) { 
				pos = i; 
				break; 
			}
		}
		relativemain.removeViewAt(pos);
		relativemain.addView(temp[pos]);
	}

	/**
	 * Clears the old selection, inflates a new box, starts TreeAsyncTask to size it, adds it to
	 * frameLayout, attaches the drag and resize listeners and makes it the selected box.
	 */
	private void addSelectionBox(int f1, int f2) {

		if (globallayout != null) {
			holderlayout.setBackgroundColor(Color.TRANSPARENT);
			globallayout = null;
		}
		
		LayoutInflater mlayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		picturelayout = (RelativeLayout) mlayoutInflater.inflate(
				R.layout.stickerlayout_crop, null);
		pictuer = (ImageView) picturelayout.findViewById(R.id.pictureTest);
		pictureC = (ImageView) picturelayout.findViewById(R.id.handlerCrop);

		picturelayout.setVisibility(RelativeLayout.VISIBLE);
		new TreeAsyncTask().execute();

		frameLayout.addView(picturelayout);

		pictureC.setOnTouchListener(ontouchZoom);
		pictuer.setOnTouchListener(ontouchDrag);

		globallayout = picturelayout;
		// Read after addView, which gives the box its RelativeLayout params.
		globalParams = (RelativeLayout.LayoutParams) globallayout
				.getLayoutParams();
		
		holderlayout = globallayout;
		holderlayout.setBackgroundResource(R.drawable.selection);
	}

	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap. The view must be laid out,
	 * since a zero width or height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screenshot);
		v.draw(c);
		return screenshot;
	}

	/**
	 * Adds getLeft up the parent chain until the parent is the root view, giving the left edge
	 * relative to the root. getRelativeTop does the same for the top.
	 */
	private int getRelativeLeft(View myView) {

		if (myView.getParent() == myView.getRootView())

			return myView.getLeft();

		else

			return myView.getLeft()
					+ getRelativeLeft((View) myView.getParent());
	}

	private int getRelativeTop(View myView) {

		if (myView.getParent() == myView.getRootView())

			return myView.getTop();

		else

			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	/**
	 * Creates the SketchDraw folder on external storage and names the file from the current time.
	 * It compresses at quality 70, and any exception is only printed.
	 */
	private void saveBitmap(Bitmap bitmapCropImage) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/SketchDraw");

			folder.mkdirs();

			fileName = DateFormat.format("MM-dd-yy hh-mm-ss",
					new Date().getTime()).toString() + ".jpeg";
			fullf = folder + "/" + fileName;
			FileOutputStream out;

			out = new FileOutputStream(fullf);
			bitmapCropImage.compress(Bitmap.CompressFormat.WEBP, 70, out);

			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets the same flag as the croplayout button when leaving by the back key.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Containers.firstActivityContext = true;
	}

}
