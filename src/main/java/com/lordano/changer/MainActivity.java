/*
 * Runs a photo editor screen that works on the image held in CropImageActivity.bGen. The image
 * shows in an ImageView (photoimage) and a GPUImageView stacked in one container, and stickers are
 * inflated into relativemain, where they can be dragged, resized and rotated. GPUImage effect and
 * improvement filters are chosen from bottom panels and tuned with seekbars, and a RenderScript
 * focus blur is drawn as an overlay. Saving or sharing flattens the container into a bitmap, runs
 * it through the current filter, then writes it as a JPEG. Setup happens in
 * onCreateAync.onPostExecute, and which bottom panel is visible drives onClick and onBackPressed,
 * through shared fields such as globallayout, bmptemp, mFilter, black, savecounter, blurint and
 * rotatelayoutcount.
 */
package com.lordano.changer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.home.sdk.ad.Home;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * One onClick handles every toolbar and sticker button, telling them apart by comparing the
 * clicked view with the fields. onPictureSaved is the GPUImageView save callback.
 */
public class MainActivity extends Activity implements OnClickListener,GPUImageView.OnPictureSavedListener
{
	Animation animBUp,animBDown,animTDown,animTUp,blinkAnimation;
	LinearLayout topLayout,bottomLayoutDefault,bottomLayoutSticker,bottomlayoutEffects,bottomlayoutImprovement,bottomlayoutSeekbarEffect,bottomlayoutSeekbarImprove,bottomlayoutRotate,bottomLayoutnoSeekbar;
	
	ImageView top_back,sticker_face,sticker_bird,sticker_goggal,sticker_text,bottom_save,bottom_share,top_Stickers,top_effects,top_improvement,effect,improvement,pictuer,pictureC,pictureH,resetView,appImage; 
	GridView facegridview,birdgridview,gogglesgridview,textgridview;
	
	public static Bitmap bmp;
	private static final int CAMERA_REQUEST = 1889;
	
	Uri imgUri;
	/**
	 * Editing modes (stickers, effects, improvement) set this to 1. bottom_save only opens its
	 * dialog while it is 1, and a confirmed save raises it to 2, so pressing save again does
	 * nothing until another mode sets it back to 1.
	 */
	int savecounter;
	
	SeekBar seekbarYRotate,seekbarRotate;
	ImageFilters imgFilter;
	RelativeLayout relativemain,picturelayout,globallayout,gpulayout,holderlayout,sandboxLayoutRelative,paGpuLayout;
	ImageView photoimage;
	RelativeLayout.LayoutParams globalParams,sandboxParams;
	TextView texteffect,textimprov,noSeekText;
	
	SeekBar seekbarEffect,seekbarImprov;
	/**
	 * Chooses the panel that comes back when the 3D rotate panel closes. It is 0 when sticker mode
	 * is entered from top_Stickers, so the sticker panel returns, and 1 after backing out of
	 * sticker mode, so the default panel returns.
	 */
	int rotatelayoutcount;

	ImageView Camerab,Gallary,moreApp,rateApp,process;
	TabHost tabhost;
	int requsetCode,resultCode,LOAD_IMAGE_RESULT=1,count=0;
	private float lastX;
	/**
	 * True only while the first-run intro is shown. In that state a back press on the default
	 * panel skips the save dialog and does nothing. It is cleared when the intro is closed with
	 * back or when an editing mode is entered.
	 */
	boolean firsttime = false;

	/**
	 * Gesture scratch values shared by the sticker listeners. Drag and rotate store margins in
	 * startX/startY, zoom stores width/height, and m1/m2 hold the slopes of the line between two
	 * fingers.
	 */
	float startX,startY,startEventX,startEventY,diffX,diffY,m1,m2;
	
	/**
	 * Raises view to the top of relativemain's z-order. It finds the view's index, removes it and
	 * adds it again, so it becomes the last child and is drawn over the others.
	 */
	protected void gettofront(View view)
	{
	    int i;
	    int k = 0;
        // If view is not a child, the loop ends with k still 0, so the first child gets moved to
        // the end.
        int childcount = relativemain.getChildCount();
        View[] views = new View[childcount];
        for (i=0;i<childcount;i++)
        {
            views[i] = relativemain.getChildAt(i);
            if (view == views[i])
            {
            	k=i;
                break;
            }
        }
        // The view is kept in views[k] before removal, which is why it can be added back right
        // away.
        relativemain.removeViewAt(k);
        relativemain.addView(views[k]);
	}
	
	Bitmap blurbmp;
	float X1,Y1,X2,Y2,de;
	
	/**
	 * Adds the sticker at position of stickerSet (1 face, 2 bird, 3 goggles, 4 text) and selects
	 * it. Any other stickerSet leaves the picture without a background. position must be a valid
	 * index into that set's array.
	 */
	private void addSticker(int position,int stickerSet)
	{
			// A previously selected sticker loses its selection background before the new one is
			// created, so only one sticker looks selected.
			if (globallayout!=null)
			{
				holderlayout.setBackgroundColor(Color.TRANSPARENT);
				globallayout=null;						
			}
			
			// The inflated layout must contain picture, pictureclose and picturehandle. Other code
			// also reaches its children by index 1 and 2 to show or hide the selection controls.
			picturelayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stickerlayout, null);
			pictuer = (ImageView) picturelayout.findViewById(R.id.picture);
			pictureC = (ImageView) picturelayout.findViewById(R.id.pictureclose);
			pictureH = (ImageView) picturelayout.findViewById(R.id.picturehandle);	
			picturelayout.setVisibility(View.VISIBLE);
			Log.e("", ""+stickerSet);
			switch (stickerSet)
			{
			case 1:	pictuer.setBackgroundResource(gridfacestickers[position]);
					break;
			case 2:	pictuer.setBackgroundResource(gridbirdstickers[position]);
					break;
			case 3: pictuer.setBackgroundResource(gridgoggalstickers[position]);
					break;
			case 4: pictuer.setBackgroundResource(gridtextstickers[position]);
					break;
			}
			// New stickers are 300x300 and centred on the recorded container size. For example
			// gpuwidth 720 and gpuheigh 1280 give leftMargin 210 and topMargin 490. Before the
			// size is known both are 0, which gives margins of -150.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(300,300);
			relativemain.addView(picturelayout);
			// Large negative right and bottom margins let the box keep its 300x300 size when it is
			// dragged near or past the parent's right or bottom edge.
			layout.rightMargin = -1000;
			layout.bottomMargin = -1000;
			layout.leftMargin=gpuwidth/2 - 150;
			layout.topMargin=gpuheigh/2 - 150;
			picturelayout.setLayoutParams(layout);
			pictureH.setOnTouchListener(ontouchZoom);
			pictureC.setOnTouchListener(ontouchClose);
			// A view holds only one touch listener, so ontouchRotate, set on the next line, is the
			// one that receives touches on the sticker image. It handles one-finger moves as well
			// as two-finger turns.
			pictuer.setOnTouchListener(ontouchDrag);
			pictuer.setOnTouchListener(ontouchRotate);
			// Touches on empty parts of relativemain reach ontouchDeselect, which hides the
			// selection controls and the rotate panel.
			relativemain.setOnTouchListener(ontouchDeselect);
			
			// The new sticker becomes the selection. globallayout, globalParams and holderlayout
			// all point at it, and the gesture and seekbar handlers act on whatever they hold.
			globallayout=picturelayout;
			globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
			holderlayout=globallayout;
			holderlayout.setBackgroundResource(R.drawable.selection);
			// Progress 50 maps to 0 degrees (50 * 3.6 - 180). If the bar was somewhere else, the
			// change fires the rotate listeners, which set the new sticker's rotations to 0.
			seekbarRotate.setProgress(50);
			seekbarYRotate.setProgress(50);
	}
	
	/**
	 * Hides every bottom panel and sticker grid so the caller can show just one.
	 * bottomlayoutImprovement and topLayout are not touched here.
	 */
	private void gone() 
	{
		bottomLayoutDefault.setVisibility(View.GONE);
		bottomLayoutSticker.setVisibility(View.GONE);
		bottomlayoutEffects.setVisibility(View.GONE);
		
		facegridview.setVisibility(View.GONE);
		birdgridview.setVisibility(View.GONE);
		gogglesgridview.setVisibility(View.GONE);
		textgridview.setVisibility(View.GONE);
		
		bottomlayoutSeekbarEffect.setVisibility(View.GONE);
		bottomlayoutSeekbarImprove.setVisibility(View.GONE);
		bottomLayoutnoSeekbar.setVisibility(View.GONE);
		bottomlayoutRotate.setVisibility(View.GONE);
	}

	/**
	 * Calls Activity's own back handling and skips the override below, which finishes the screen.
	 * The dialog buttons use this so they don't loop back into the panel logic of onBackPressed.
	 */
	private void doback() 
	{
		super.onBackPressed();
	}

	/**
	 * Hides the top bar and all panels first. Each branch below then shows again only what its
	 * mode needs. The branches are separate ifs keyed on which view was clicked, so at most one of
	 * them matches.
	 */
	@Override
	public void onClick(View v)
	{
		topLayout.setVisibility(View.INVISIBLE);
					gone();
					
					// Opens the address stored in the logo view's content description, but only
					// when isNetworkAvailable reports a connection.
					if(v==appImage)
					{
						bottomLayoutSticker.startAnimation(animBUp);
						bottomLayoutSticker.setVisibility(View.VISIBLE);
						
						topLayout.startAnimation(animTDown);
						topLayout.setVisibility(View.VISIBLE);
						if(isNetworkAvailable())
						{
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse((String) v.getContentDescription())));
						}
					}
					
					// Share flattens the edit and sends it. The sticker selection is hidden first
					// so its frame and handles are not baked in. The container is drawn into a
					// bitmap, the GPU view's current filter is applied to it, and the captured
					// result is saved.
					if (v == bottom_share)
					{
						topLayout.startAnimation(animTDown);
						topLayout.setVisibility(View.VISIBLE);
						
						bottomLayoutDefault.setVisibility(View.VISIBLE);
						bottomLayoutDefault.startAnimation(animBUp);
							
						// holderlayout.getChildAt(1) and getChildAt(2) are the sticker's selection
						// controls. Hiding them together with the background leaves only the
						// sticker image in the capture.
						if (globallayout!=null)
						{
							holderlayout.setBackgroundColor(Color.TRANSPARENT);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
							holderlayout.getChildAt(2).setVisibility(View.GONE);
						}
						// black = 1 turns off the two-finger resize in onTouchSandbox, because the
						// photo has now been flattened at its current size.
						black=1;
						photoimage.setVisibility(View.VISIBLE);
						// photoimage is made visible just before this so it is part of the drawn
						// bitmap. It is hidden again after the GPU view gets the filtered copy, so
						// later captures read only the GPU view.
						bmptemp = loadBitmapFromView(findViewById(R.id.RelativeLayoutGpuImageMain));
						gpuImageView.destroyDrawingCache();
						gpuImageView.setVisibility(View.VISIBLE);
						// The old image is cleared before the flattened one is set, and the
						// background is made transparent.
						gpuImageView.setImage((Bitmap) null);
						gpuImageView.setBackgroundColor(Color.TRANSPARENT);
						gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(bmptemp));
						photoimage.setVisibility(View.GONE);
						
						try {
							// saveBitmap sets fullf, or clears it when the save fails, and the share
							// intent below reads it.
							saveBitmap(gpuImageView.capture());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// fullf is null when saveBitmap failed, so no share chooser opens without
						// a file to attach.
						if (fullf != null)
						{
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("image/jpg");
							i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fullf)));
							i.putExtra(Intent.EXTRA_EMAIL , new String[]{""});
							i.putExtra(Intent.EXTRA_SUBJECT,"See This Cool Android App");
							i.putExtra(Intent.EXTRA_TEXT,"Animal Face Link : https://play.google.com/store/apps/details?id="+this.getPackageName());
							startActivity(Intent.createChooser(i, "Share Via"));
						}
						
						// The stickers are now part of bmptemp, so their views are removed and
						// photoimage shows the flattened bitmap in their place.
						relativemain.removeAllViews();
						photoimage.setImageBitmap(bmptemp);
						photoimage.setVisibility(View.VISIBLE);
					}
					
					// Improvement mode flattens the current view into the GPU image, the same way
					// share does, without saving. The reset button is hidden while in this mode.
					if (v == improvement)
					{
						firsttime = false;
						resetView.setVisibility(View.GONE);
						black=1;
							savecounter=1;
							topLayout.startAnimation(animTUp);
							photoimage.setVisibility(View.VISIBLE);
							if (globallayout!=null)
							{
							holderlayout.setBackgroundColor(Color.TRANSPARENT);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
							holderlayout.getChildAt(2).setVisibility(View.GONE);
							}
							gpuImageView.setBackgroundColor(Color.TRANSPARENT);
							bmptemp = loadBitmapFromView(findViewById(R.id.RelativeLayoutGpuImageMain));
							gpuImageView.destroyDrawingCache();
							photoimage.setVisibility(View.GONE);
							gpuImageView.setVisibility(View.VISIBLE);
							gpuImageView.setImage((Bitmap) null);
							gpuImageView.setBackgroundColor(Color.TRANSPARENT);
							gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(bmptemp));
							// The flattened bitmap is kept as noimprovebitmap so the "no
							// improvement" choice can go back to how the picture looked on
							// entering this mode.
							noimprovebitmap=bmptemp;
							relativemain.removeAllViews();
							
							bottomLayoutDefault.startAnimation(animBDown);
							
							bottomlayoutImprovement.startAnimation(animBUp);
							bottomlayoutImprovement.setVisibility(View.VISIBLE);	
					}
					
					// Effects mode bakes stickers and the current filter into the GPU image, then
					// opens the effects list. Any exception during flattening is logged and the
					// panel still opens.
					if (v==effect)
					{
						firsttime = false;
						resetView.setVisibility(View.GONE);
						topLayout.startAnimation(animTUp);
						bottomLayoutDefault.startAnimation(animBDown);
						
						if (globallayout!=null)
						{
							holderlayout.setBackgroundColor(Color.TRANSPARENT);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
							holderlayout.getChildAt(2).setVisibility(View.GONE);
						}
						
						try
						{
							black=1;
							savecounter=1;
							photoimage.setVisibility(View.VISIBLE);
							bmptemp = loadBitmapFromView(findViewById(R.id.RelativeLayoutGpuImageMain));
							gpuImageView.destroyDrawingCache();
							gpuImageView.setVisibility(View.VISIBLE);
							gpuImageView.setImage((Bitmap) null);
							gpuImageView.setBackgroundColor(Color.TRANSPARENT);
							gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(bmptemp));
							photoimage.setVisibility(View.GONE);
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						relativemain.removeAllViews();
						bottomlayoutEffects.startAnimation(animBUp);
						bottomlayoutEffects.setVisibility(View.VISIBLE);
					}
					
					// Back in the top bar asks whether to save before leaving. Yes saves the GPU
					// view's capture and finishes, No finishes without saving, and Cancel brings
					// back the top bar and the default panel.
					if (v == top_back)
					{
						topLayout.setVisibility(View.VISIBLE);
						topLayout.startAnimation(animTDown);
						bottomLayoutDefault.setVisibility(View.VISIBLE);
						bottomLayoutDefault.startAnimation(animBUp);
						alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setTitle("SAVE");
					    alertDialog.setMessage("Do you want to save?");
					    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener()
					    {
					         public void onClick(DialogInterface dialog, int whichButton) 
					         {
					        	 try {
									saveBitmap(gpuImageView.capture());
								} catch (InterruptedException e) {
									e.printStackTrace();
								    }
					        	 // doback finishes the activity, so the assignment after it only
					        	 // changes a field of a closing screen.
					        	 doback();
					        	 black=0;
					         }
					    });
					 alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No",new DialogInterface.OnClickListener()
					    {
					         public void onClick(DialogInterface dialog, int whichButton)
					         { 
					        	 doback();
					         }
					    });
					 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener()
					   	{
					        public void onClick(DialogInterface dialog, int whichButton)
					        {
					        	alertDialog.dismiss();
					        	topLayout.setVisibility(View.VISIBLE);
					         	topLayout.startAnimation(animTDown);
					         	bottomLayoutDefault.setVisibility(View.VISIBLE);
					         	bottomLayoutDefault.startAnimation(animBUp);
					       }
					    });
					 alertDialog.show();
					}
				
					// Sticker mode shows the plain photoimage and hides the GPU view, so stickers
					// are placed over the unfiltered picture until the next flatten.
					if(v==top_Stickers)
					{
						resetView.setVisibility(View.GONE);
						topLayout.startAnimation(animTUp);
						bottomLayoutDefault.startAnimation(animBDown);
						try
						{
							firsttime = false;
							savecounter=1;
							// 0 makes a later close of the rotate panel return to the sticker
							// panel instead of the default one.
							rotatelayoutcount=0;
							photoimage.setVisibility(View.VISIBLE);
							gpuImageView.setVisibility(View.GONE);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						bottomLayoutSticker.startAnimation(animBUp);
						bottomLayoutSticker.setVisibility(View.VISIBLE);
					}
					
					// Each sticker category button shows its grid with a new adapter over the
					// matching drawable array. Item clicks pass the tapped position to addSticker
					// with that category's number.
					if (v==sticker_face)
					{
						bottomLayoutSticker.setVisibility(View.VISIBLE);
						facegridview.setVisibility(View.VISIBLE);
						CustomGridAdapter cd1 = new CustomGridAdapter(getApplicationContext(),gridfacestickers);
						facegridview.setAdapter(cd1);
					}
					if (v==sticker_bird)
					{
						bottomLayoutSticker.setVisibility(View.VISIBLE);
						birdgridview.setVisibility(View.VISIBLE);
						CustomGridAdapter cd1 = new CustomGridAdapter(getApplicationContext(),gridbirdstickers);
						birdgridview.setAdapter(cd1);
					}
					if (v==sticker_goggal)
					{
						bottomLayoutSticker.setVisibility(View.VISIBLE);
						gogglesgridview.setVisibility(View.VISIBLE);
						CustomGridAdapter cd1 = new CustomGridAdapter(getApplicationContext(),gridgoggalstickers);
						gogglesgridview.setAdapter(cd1);
					}
					if (v==sticker_text)
					{
						bottomLayoutSticker.setVisibility(View.VISIBLE);
						textgridview.setVisibility(View.VISIBLE);
						CustomGridAdapter cd1 = new CustomGridAdapter(getApplicationContext(),gridtextstickers);
						textgridview.setAdapter(cd1);
					}
					
					// Save flattens and writes the image, but only after a confirmation. Nothing
					// happens unless savecounter is 1.
					if (v==bottom_save)
					{
						topLayout.startAnimation(animTDown);
						topLayout.setVisibility(View.VISIBLE);
						
						bottomLayoutDefault.setVisibility(View.VISIBLE);
						bottomLayoutDefault.startAnimation(animBUp);
						
						// On Yes the steps match share: hide the selection, flatten with the
						// filter, capture, save, then replace the stickers with the flattened
						// bitmap in photoimage.
						if (savecounter==1)
						{
							new AlertDialog.Builder(this).setTitle("Save").setMessage("do you want to save this image?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
								   {
								        public void onClick(DialogInterface dialog, int wich)
								        {
								        	if(globallayout!=null)
											{
									        	holderlayout.setBackgroundColor(Color.TRANSPARENT);
												holderlayout.getChildAt(1).setVisibility(View.GONE);
												holderlayout.getChildAt(2).setVisibility(View.GONE);
											}
									        	black=1;
												photoimage.setVisibility(View.VISIBLE);
												bmptemp = loadBitmapFromView(findViewById(R.id.RelativeLayoutGpuImageMain));
												gpuImageView.destroyDrawingCache();
												gpuImageView.setVisibility(View.VISIBLE);
												gpuImageView.setImage((Bitmap) null);
												gpuImageView.setBackgroundColor(Color.TRANSPARENT);
												gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(bmptemp));
												photoimage.setVisibility(View.GONE);
												
												try {
													saveBitmap(gpuImageView.capture());
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												relativemain.removeAllViews();
									        	// Moves savecounter past 1 so a second press of save
									        	// shows no dialog until an editing mode sets it
									        	// back.
									        	savecounter++;
									        	photoimage.setImageBitmap(bmptemp);
									        	photoimage.setVisibility(View.VISIBLE);
									        }
								   }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
								   	{
								        public void onClick(DialogInterface dialog, int which)
								        {
								        	topLayout.startAnimation(animTDown);
											topLayout.setVisibility(View.VISIBLE);

											bottomLayoutDefault.setVisibility(View.VISIBLE);
											bottomLayoutDefault.startAnimation(animBUp);
								        }
								    }).setIcon(android.R.drawable.ic_dialog_alert).show();	
						}
					}
					
					// Reset throws away all edits. After confirmation the GPU view and photoimage
					// get CropImageActivity.bGen again, bmptemp points back to it, and the sticker
					// views are removed.
					if (v == resetView)
					{
						new AlertDialog.Builder(this).setTitle("RESET IMAGE").setMessage("Are you sure you want to resetView this image?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int wich)
							{
								// black = 0 turns the two-finger resize of the photo back on.
								black=0;
								gpuImageView.setImage(CropImageActivity.bGen);
								photoimage.setImageBitmap(CropImageActivity.bGen);
								gpuImageView.setImage(((BitmapDrawable)photoimage.getDrawable()).getBitmap());
								bmptemp=CropImageActivity.bGen;
								photoimage.setVisibility(View.VISIBLE);
								gpuImageView.setVisibility(View.INVISIBLE);
								topLayout.setVisibility(View.VISIBLE);
								topLayout.startAnimation(animTDown);
								bottomLayoutDefault.startAnimation(animBUp);
								bottomLayoutDefault.setVisibility(View.VISIBLE);
								
								relativemain.removeAllViews();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
					        public void onClick(DialogInterface dialog, int which)
					        {
					        	topLayout.setVisibility(View.VISIBLE);
								topLayout.startAnimation(animTDown);
								bottomLayoutDefault.startAnimation(animBUp);
								bottomLayoutDefault.setVisibility(View.VISIBLE);
					        }
					    }).setIcon(android.R.drawable.ic_dialog_alert).show();	
					}				
	}

	/**
	 * Chooses what back does from the first visible panel in this order: intro, default, sticker,
	 * effects, improvement, effect seekbar, no-seekbar effect, improvement seekbar, rotate. The
	 * sticker grids are hidden first, whichever branch runs.
	 */
	@Override
	public void onBackPressed()
	{
		facegridview.setVisibility(View.GONE);
		birdgridview.setVisibility(View.GONE);
		gogglesgridview.setVisibility(View.GONE);
		textgridview.setVisibility(View.GONE);
		
		// Closing the intro also clears firsttime, so the next back on the default panel asks
		// about saving.
		if (introLayout.getVisibility()==View.VISIBLE)
		{
			introLayout.setVisibility(View.GONE);
			firsttime = false;
		}
		else if (bottomLayoutDefault.getVisibility()==View.VISIBLE) 
		{
			// On the default panel, back asks the same save question as the top bar's back button,
			// unless the intro was shown on this run and never closed with back.
			if (!firsttime) {
				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("SAVE");
			    alertDialog.setMessage("Do you want to save?");
			    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener()
			    {
			         public void onClick(DialogInterface dialog, int whichButton) 
			         {
			        	 try {
							saveBitmap(gpuImageView.capture());
						} catch (InterruptedException e) {
							e.printStackTrace();
						    }
			        	 doback();
			        	 black=0;
			         }
			    });
			 alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No",new DialogInterface.OnClickListener()
			    {
			         public void onClick(DialogInterface dialog, int whichButton)
			         { 
			        	 doback();
			         }
			    });
			 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener()
			   	{
			        public void onClick(DialogInterface dialog, int whichButton)
			        {
			        	alertDialog.dismiss();
			        	topLayout.setVisibility(View.VISIBLE);
			         	topLayout.startAnimation(animTDown);
			         	bottomLayoutDefault.setVisibility(View.VISIBLE);
			         	bottomLayoutDefault.startAnimation(animBUp);
			       }
			    });
			 alertDialog.show();
			}
		}

		else if (bottomLayoutSticker.getVisibility()==View.VISIBLE)
		{
			// Leaving sticker mode brings back the reset button and hides the selection controls.
			resetView.setVisibility(View.VISIBLE);
			Log.e("on back press", "1");
			topLayout.setVisibility(View.VISIBLE);
			topLayout.startAnimation(animTDown);
			bottomLayoutSticker.startAnimation(animBDown);
			bottomLayoutSticker.setVisibility(View.GONE);
			if (globallayout!=null)
			{
				holderlayout.setBackgroundColor(Color.TRANSPARENT);
				holderlayout.getChildAt(1).setVisibility(View.GONE);
				holderlayout.getChildAt(2).setVisibility(View.GONE);
			}
			photoimage.setVisibility(View.VISIBLE);
			// From now on, closing the rotate panel or a sticker returns to the default panel, not
			// the sticker panel.
			rotatelayoutcount=1;
			bottomLayoutDefault.setVisibility(View.VISIBLE);
			bottomLayoutDefault.startAnimation(animBUp);
		}

		else if (bottomlayoutEffects.getVisibility()==View.VISIBLE)
		{
			resetView.setVisibility(View.VISIBLE);
			Log.e("on back press", "2");
			topLayout.setVisibility(View.VISIBLE);
			topLayout.startAnimation(animTDown);
			bottomlayoutEffects.startAnimation(animBDown);
			bottomlayoutEffects.setVisibility(View.GONE);
			try
			{
				// Leaving effects bakes the chosen effect in. photoimage gets a capture of the GPU
				// view, and the filtered bitmap becomes the GPU image.
				photoimage.setImageBitmap(gpuImageView.capture());
				bmptemp=gpuImageView.getGPUImage().getBitmapWithFilterApplied();
				gpuImageView.setBackgroundColor(Color.TRANSPARENT);
				gpuImageView.setImage(bmptemp);
				// The filter goes back to identity after baking, so the effect is not applied a
				// second time on top of the baked result.
				gpuImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
				gpuImageView.setVisibility(View.VISIBLE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bottomLayoutDefault.setVisibility(View.VISIBLE);
			bottomLayoutDefault.startAnimation(animBUp);
		}
		else if (bottomlayoutImprovement.getVisibility()==View.VISIBLE)
		{
			resetView.setVisibility(View.VISIBLE);
			Log.e("on back press", "3");
			topLayout.setVisibility(View.VISIBLE);
			topLayout.startAnimation(animTDown);
			try
			{
				// Leaving improvement keeps the filtered look by showing a capture in photoimage.
				// The GPU view is hidden and its filter reset.
				photoimage.setImageBitmap(gpuImageView.capture());
				gpuImageView.setVisibility(View.GONE);
				photoimage.setVisibility(View.VISIBLE);
				gpuImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
			}catch (InterruptedException e) {
				e.printStackTrace();
			}	
			bottomlayoutImprovement.startAnimation(animBDown);
			bottomlayoutImprovement.setVisibility(View.GONE);
			
			bottomLayoutDefault.setVisibility(View.VISIBLE);
			bottomLayoutDefault.startAnimation(animBUp);
		}
		
		else if (bottomlayoutSeekbarEffect.getVisibility()==View.VISIBLE)
		{
			// The effect's seekbar panel returns to the effects list. The filter and its setting
			// stay as they are.
			Log.e("on back press", "4");
			bottomlayoutSeekbarEffect.startAnimation(animBDown);
			bottomlayoutSeekbarEffect.setVisibility(View.GONE);

			bottomlayoutEffects.setVisibility(View.VISIBLE);		
			bottomlayoutEffects.startAnimation(animBUp);
		}
		else if(bottomLayoutnoSeekbar.getVisibility()==View.VISIBLE)
		{
			Log.e("on back press", "5");
			bottomLayoutnoSeekbar.startAnimation(animBDown);
			bottomLayoutnoSeekbar.setVisibility(View.GONE);

			bottomlayoutEffects.startAnimation(animBUp);
			bottomlayoutEffects.setVisibility(View.VISIBLE);	
		}
		else if (bottomlayoutSeekbarImprove.getVisibility()==View.VISIBLE)
		{
			Log.e("on back press", "6");
			bottomlayoutSeekbarImprove.startAnimation(animBDown);
			bottomlayoutSeekbarImprove.setVisibility(View.GONE);
			// blurint 1 means a focus blur overlay (BlurView in relativemain) is active. Backing
			// out bakes it in: photoimage gets the GPU capture, the container with the overlay is
			// flattened into bmp3, and that becomes the GPU image.
			if (blurint==1)
			{
				try {
					photoimage.setImageBitmap(gpuImageView.capture());
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				photoimage.setVisibility(View.VISIBLE);
				// photoimage is visible for this draw, so the flattened bitmap holds the captured
				// photo with the blur overlay on top. It is hidden again once the overlay views
				// are removed.
				Bitmap bmp3 = loadBitmapFromView(findViewById(R.id.RelativeLayoutGpuImageMain));
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(bmp3));
				Log.e("", "image saved"+relativemain.getChildCount());
				relativemain.removeAllViews();
				photoimage.setVisibility(View.GONE);
				// Moving blurint off 1 returns the improvement seekbar to filter control and makes
				// the next back skip this bake. Panning the photo, turned off when the blur began,
				// is turned back on.
				blurint=blurint+1;
				gpulayout.setOnTouchListener(onTouchSandbox);
			}

			bottomlayoutImprovement.setVisibility(View.VISIBLE);
			bottomlayoutImprovement.startAnimation(animBUp);
		}
		else if (bottomlayoutRotate.getVisibility()==View.VISIBLE) 
		{
			Log.e("on back press", "7");
			bottomlayoutRotate.startAnimation(animBDown);
			bottomlayoutRotate.setVisibility(View.GONE);
			// rotatelayoutcount decides where the rotate panel returns: 1 goes to the default
			// panel, anything else to the sticker panel.
			if (rotatelayoutcount==1)
			{
			bottomLayoutDefault.startAnimation(animBUp);
			bottomLayoutDefault.setVisibility(View.VISIBLE);
			}
			else
			{
				bottomLayoutSticker.startAnimation(animBUp);
				bottomLayoutSticker.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * mFilter is the last filter installed through switchFilterTo or switchFilterTo2.
	 * mFilterAdjuster is built around that same filter and turns a seekbar progress value into the
	 * filter's parameter.
	 */
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	GPUImageView gpuImageView;
	
	/**
	 * Applies the effect whose button was clicked, matched by view id. Effects without a setting
	 * open bottomLayoutnoSeekbar with a label. Adjustable ones open the effect seekbar panel, set
	 * a start value with mFilterAdjuster.adjust and move the seekbar to the same value so the
	 * slider matches the picture. An unmatched id throws IllegalStateException.
	 */
	public void buttonClicked(View view)
	{
		
		bottomlayoutEffects.startAnimation(animBDown);
		bottomlayoutEffects.setVisibility(View.GONE);
		
		photoimage.setVisibility(View.GONE);
		switch (view.getId()) 
		{
		case R.id.tone_curve:
		GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
		// The tone curve comes from a curve file in the raw resources and is read when the button
		// is pressed.
		toneCurveFilter.setFromCurveFileInputStream(getApplicationContext().getResources().openRawResource(R.raw.tone_cuver_sample));
        switchFilterTo(toneCurveFilter);
        noSeekText.setText("TONE CURVE");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		break;
		
		case R.id.lookup_amatorka:
		GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        lookupFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.lookup_amatorka));
        switchFilterTo(lookupFilter);
        noSeekText.setText("LOOKUP AMATORKA");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		break;
		
        case R.id.no_effect:
        // The identity filter is set on the view directly and mFilter is left alone. Because the
        // view's filter no longer equals mFilter, the next switchFilterTo always installs a new
        // filter.
        gpuImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		noSeekText.setText("NO EFFECT");
		
		
		break;

        case R.id.effect_3x3convolution:
        GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter();
        // This kernel, -1 0 1 / -2 0 2 / -1 0 1, is the horizontal Sobel operator, so the result
        // stresses edges where brightness changes from left to right.
        convolutionFilter.setConvolutionKernel(new float[] {-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
        switchFilterTo(convolutionFilter);
        noSeekText.setText("3X3 CONVOLUTION");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		break;

        case R.id.effect_exposer:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        texteffect.setText("EXPOSER ");
        switchFilterTo(new GPUImageExposureFilter(0.0f));
        // switchFilterTo has to run before adjust, because it rebuilds mFilterAdjuster for the new
        // filter. Otherwise the start value would go to the previous filter.
        mFilterAdjuster.adjust(60);
        seekbarEffect.setProgress(60);
        gpuImageView.requestRender();
        break;
        
        case R.id.effect_hue:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        switchFilterTo(new GPUImageHueFilter(90));
        texteffect.setText("HUE ");
        mFilterAdjuster.adjust(50);
        seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;
        
        case R.id.effect_haze:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        switchFilterTo(new GPUImageHazeFilter());
        mFilterAdjuster.adjust(20);
        seekbarEffect.setProgress(20);
		gpuImageView.requestRender();
		texteffect.setText("HAZE ");
		break;
        
        case R.id.effect_gray:
        switchFilterTo(new GPUImageGrayscaleFilter());
        noSeekText.setText("GRAY");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
        break;
        
        case R.id.effect_sepia:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        switchFilterTo(new GPUImageSepiaFilter());
      	texteffect.setText("SEPIA ");
      	mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
        gpuImageView.requestRender();
        break;
        
        case R.id.effect_sphere_refraction:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        switchFilterTo(new GPUImageSphereRefractionFilter());
        texteffect.setText("SPHERE REFRACTION ");
        mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;
       
        case R.id.effect_rgb:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
        switchFilterTo(new GPUImageRGBFilter(1,1,1));
    	texteffect.setText("RGB ");
    	mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;
      
        case R.id.effect_laplacian:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageLaplacianFilter());
    	texteffect.setText("LAPLACIAN ");
    	mFilterAdjuster.adjust(60);
    	seekbarEffect.setProgress(60);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_non_max_supression:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageNonMaximumSuppressionFilter());
    	texteffect.setText("NON MAXIMUM SUPRESSION ");
    	mFilterAdjuster.adjust(40);
    	seekbarEffect.setProgress(40);
    	gpuImageView.requestRender();
    	break;
       
        case R.id.effect_pixalation:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImagePixelationFilter());
    	texteffect.setText("PIXALATION ");
    	mFilterAdjuster.adjust(25);
    	seekbarEffect.setProgress(25);
    	gpuImageView.requestRender();
    	break;
      
        case R.id.effect_glass_sphere:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageGlassSphereFilter());
    	texteffect.setText("GLASS SPHERE ");
    	mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_vignete:
        bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	// The centre (0.5, 0.5) is the middle of the image in normalised coordinates. The vignette
    	// is black and fades in between 0.3 and 0.75 of the distance from the centre.
    	PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        switchFilterTo(new GPUImageVignetteFilter(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
        texteffect.setText("VIGNETE ");
        mFilterAdjuster.adjust(0);
    	seekbarEffect.setProgress(0);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_bulge_distortion:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageBulgeDistortionFilter());
    	texteffect.setText("BULGE DISTORTION ");
    	mFilterAdjuster.adjust(75);
    	seekbarEffect.setProgress(75);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_swirl:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageSwirlFilter());
    	texteffect.setText("SWIRL ");
    	mFilterAdjuster.adjust(20);
    	seekbarEffect.setProgress(20);
    	gpuImageView.requestRender();
    	break;
        
        case R.id.effect_gaussin_blur:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageGaussianBlurFilter(0.5f));
    	texteffect.setText("GAUSSIAN BLUR ");
    	mFilterAdjuster.adjust(100);
    	seekbarEffect.setProgress(100);
    	gpuImageView.requestRender();
    	break;
        
        case R.id.effect_gamma:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageGammaFilter(2.0f));
    	texteffect.setText("GAMMA ");
    	mFilterAdjuster.adjust(75);
    	seekbarEffect.setProgress(75);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_highlight_shadow:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageHighlightShadowFilter(0.0f, 0.1f));
    	texteffect.setText("SHADOW HIGHLIGHT ");
    	mFilterAdjuster.adjust(60);
    	seekbarEffect.setProgress(60);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_toon:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageToonFilter());
    	texteffect.setText("TOON ");
    	mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;
        
        case R.id.effect_kuwahara:
    	switchFilterTo(new GPUImageKuwaharaFilter());
    	noSeekText.setText("KUWAHARA");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		break;
        
        case R.id.effect_colorinvert:
    	switchFilterTo(new GPUImageColorInvertFilter());
    	noSeekText.setText("COLOR INVERT ");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
    	break;
    
        case R.id.effect_false_color:
    	switchFilterTo(new GPUImageFalseColorFilter());
    	noSeekText.setText("FALSE COLOR ");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
    	break;
       
        case R.id.effect_cga_colorspace:
    	switchFilterTo(new GPUImageCGAColorspaceFilter());
    	noSeekText.setText("CGA COLOR SPACE");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
    	break;
    
        case R.id.effect_dilation:
    	switchFilterTo(new GPUImageDilationFilter());
    	noSeekText.setText("DILATION");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
    	break;
    
        case R.id.effect_rgb_dilation:
    	switchFilterTo(new GPUImageRGBDilationFilter());
    	noSeekText.setText("RGB DILATION ");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
    	break;
        
        case R.id.effect_crosshatch:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	switchFilterTo(new GPUImageCrosshatchFilter());
    	texteffect.setText("CROSSHATCH ");
    	mFilterAdjuster.adjust(30);
    	seekbarEffect.setProgress(30);
    	gpuImageView.requestRender();
    	break;
    
        case R.id.effect_levels_filter_min:
        GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
        // The levels filter takes min 0, mid 3 and max 1 for all channels, with no seekbar.
        levelsFilter.setMin(0.0f, 3.0f, 1.0f);
        switchFilterTo(levelsFilter);
        noSeekText.setText("LEVELS MIN "+" (MIN ADJUST)");
		bottomLayoutnoSeekbar.startAnimation(animBUp);
		bottomLayoutnoSeekbar.setVisibility(View.VISIBLE);
		break;
    
        case R.id.effect_monochrome:
    	bottomlayoutSeekbarEffect.startAnimation(animBUp);
        bottomlayoutSeekbarEffect.setVisibility(View.VISIBLE);
    	// Monochrome starts at intensity 1.0 with the given RGBA tint, and the seekbar then
    	// changes the intensity through the adjuster.
    	switchFilterTo(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
    	texteffect.setText("MONOCHROME ");
    	mFilterAdjuster.adjust(50);
    	seekbarEffect.setProgress(50);
    	gpuImageView.requestRender();
    	break;

        default:
        throw new IllegalStateException("No filter of that type!");
		}
	}
	
	/**
	 * Opens an improvement tool. The current filter is baked into the GPU image first, so each
	 * improvement builds on the previous result. Then the improvement seekbar panel and its end
	 * labels are shown and the tool picked by view id is set up.
	 */
	@SuppressLint("NewApi")
	public void specialButtonClicked(View view) throws InterruptedException 
	{
		bottomlayoutImprovement.startAnimation(animBDown);
		bottomlayoutImprovement.setVisibility(View.GONE);
		
		bottomlayoutSeekbarImprove.startAnimation(animBUp);
		bottomlayoutSeekbarImprove.setVisibility(View.VISIBLE);
		
		// getBitmapWithFilterApplied with no argument renders the current image through the
		// current filter, and the result replaces the image.
		gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
		
		seekbarImprov.setVisibility(View.VISIBLE);
		findViewById(R.id.smallImprov).setVisibility(View.VISIBLE);
		findViewById(R.id.largeImprov).setVisibility(View.VISIBLE);
		
		switch (view.getId()) 
		{
		// Focus blur puts a blurred copy over the photo as a BlurView in relativemain, with the
		// seekbar in radius mode. The filter goes back to plain first so the captures show the
		// baked picture.
		case R.id.focusblur:
			gpuImageView.setFilter(new GPUImageFilter());
			bmptemp=gpuImageView.capture();
			// A separate capture is blurred because blurBitmap recycles its input, so bmptemp must
			// not be passed to it.
			Bitmap bmpdummy= gpuImageView.capture();
			relativemain.removeAllViews();
			Bitmap bm = blurBitmap(bmpdummy);
			textimprov.setText("FOCUS BLUR ");
			relativemain.addView(new BlurView(getApplicationContext(),bm));
			Log.e("", "enter in the focus blur");
			// blurint 1 switches the improvement seekbar to setting circleradius, and makes
			// releasing it run blurasync.
			blurint=1;
			seekbarImprov.setProgress(50);
			// Panning and pinching the photo are turned off while the blur overlay is edited.
			// onBackPressed turns them back on when it bakes the blur.
			gpulayout.setOnTouchListener(null);
			break;
			
		case R.id.effectbrightness:
			// Brightness, contrast, saturation and temperature use switchFilterTo2, which shows or
			// hides seekbarImprov. Color balance and sharpness use switchFilterTo, which shows or
			// hides seekbarEffect instead.
			switchFilterTo2(new GPUImageBrightnessFilter(1.5f));
        	mFilterAdjuster.adjust(50);
        	seekbarImprov.setProgress(50);
        	gpuImageView.requestRender();
        	textimprov.setText("BRIGHTNESS");
			break;
			
		case R.id.effectcolorbalance:
			switchFilterTo(new GPUImageColorBalanceFilter());
    		mFilterAdjuster.adjust(0);
    		seekbarImprov.setProgress(0);
    		gpuImageView.requestRender();
    		textimprov.setText("COLOR BALANCE ");
			break;
			
		case R.id.effectContrast:
			switchFilterTo2(new GPUImageContrastFilter(2.0f));
			mFilterAdjuster.adjust(50);
			seekbarImprov.setProgress(50);
			gpuImageView.requestRender();
			textimprov.setText("CONTRAST");
			break;

		case R.id.effectsaturation:
			switchFilterTo2(new GPUImageSaturationFilter(1.0f));
        	mFilterAdjuster.adjust(50);
        	seekbarImprov.setProgress(50);
			gpuImageView.requestRender();
			textimprov.setText("SATURATION");
			break;

		case R.id.effectsharpness:
			GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
	        sharpness.setSharpness(2.0f);
			switchFilterTo(sharpness);
        	mFilterAdjuster.adjust(50);
        	seekbarImprov.setProgress(50);
        	gpuImageView.requestRender();
        	textimprov.setText("SHARPNESS ");
			break;
			
		case R.id.effectTemprature:
			switchFilterTo2(new GPUImageWhiteBalanceFilter(5000.0f, 0.0f));
			mFilterAdjuster.adjust(50);
			seekbarImprov.setProgress(50);
			gpuImageView.requestRender();
			textimprov.setText("TEMPRATURE");
			break;
			
		// No improvement hides the seekbar and its labels and loads the bitmap saved on entering
		// improvement mode through a plain filter, which drops the baked improvements.
		case R.id.no_improvement:
			seekbarImprov.setVisibility(View.GONE);
			findViewById(R.id.smallImprov).setVisibility(View.INVISIBLE);
			findViewById(R.id.largeImprov).setVisibility(View.INVISIBLE);
			gpuImageView.setFilter(new GPUImageFilter());
			// noimprovebitmap is set only by the improvement button in onClick, so this restores
			// the picture as it was when improvement mode was last entered.
			gpuImageView.setImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied(noimprovebitmap));
			textimprov.setText("NO IMPROVEMENT");	
			break;
		
		}

	}


	/**
	 * Installs filter on the GPU view and builds a new adjuster for it. When the new filter can be
	 * adjusted seekbarEffect is shown, otherwise it is hidden.
	 */
	public void switchFilterTo(final GPUImageFilter filter)
	{
		// The filter is replaced only when its class changes. Picking the class already held in
		// mFilter keeps that instance and its adjuster while the view still shows it, so the new
		// filter's constructor values are dropped.
		if (mFilter == null || gpuImageView.getFilter() != mFilter
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			gpuImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			// This uses seekbarEffect's visibility even when the improvement panel calls it, as it
			// does for color balance and sharpness.
			findViewById(R.id.seekbarEffect).setVisibility(
					mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}
	

	/**
	 * Same replace rule as switchFilterTo. The only difference is that adjustability decides
	 * whether seekbarImprov is shown.
	 */
	public void switchFilterTo2(final GPUImageFilter filter) {
		if (mFilter == null || gpuImageView.getFilter() != mFilter
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			gpuImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			findViewById(R.id.seekbarImprov).setVisibility(
					mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}


	private static int LOAD_IMAGE_RESULTS = 1;

	/**
	 * Draws v into a new bitmap of its current size. This needs a laid-out view, since a width or
	 * height of 0 makes Bitmap.createBitmap throw IllegalArgumentException. RGB_565 stores no
	 * alpha, so transparent areas become opaque in the result.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	} 

	/**
	 * Loads an image from a Uri straight into the GPU view with no other state change.
	 */
	private void handleImage(Uri selectedImage) {
		gpuImageView.setImage(selectedImage);
	}

	/**
	 * Runs when the GPU view reports a finished save. It shows a toast and resets the view to the
	 * identity filter.
	 */
	@Override
	public void onPictureSaved(Uri uri)
	{
		Toast.makeText(this,"Image Saved", Toast.LENGTH_SHORT).show();
		gpuImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
	}
	
	String fileName,fullf;
	/**
	 * Writes bitmap as a JPEG into Containers.APP_FILE_PATH, creating the folder if needed, and
	 * leaves the full path in fullf for share. An ad is shown first, through the StartAppAd SDK.
	 */
	private void saveBitmap(Bitmap bitmap)
	{
		StartAppAd.showAd(getApplicationContext());
		try
		{
			File filePictures = new File(Containers.APP_FILE_PATH);
			filePictures.mkdirs();
			
			// The name has the form month-day-year then hours-minutes-seconds, with kk giving the
			// hour from 1 to 24, plus ".jpeg".
			fileName = DateFormat.format("MM-dd-yy kk-mm-ss",
					new Date().getTime()).toString();
			fileName = fileName + ".jpeg";
			
			fullf = filePictures + "/" + fileName;
			
			FileOutputStream out = new FileOutputStream(fullf);
			// Quality 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			
			// This toast appears only if writing succeeded; any failure goes to the catch block,
			// which says so and leaves no file for share to send.
			Toast.makeText(getApplicationContext(), "Sketch Saved in AnimalFaces Folder",Toast.LENGTH_LONG).show();
			// Scanning the new file makes it appear in media and gallery apps without waiting for
			// a full rescan.
			MediaScannerConnection.scanFile(this, new String[] { new File(
					fullf).getPath() }, new String[] { "image/jpeg" }, null);
			
			
			// After a good save the GPU view goes back to the identity filter, so the saved effect
			// is not applied again to what is on screen.
			gpuImageView.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Clearing fullf tells the share branch of onClick that there is no file to attach.
			fullf = null;
			Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap holding a Gaussian blur of bitmap, made with RenderScript's
	 * ScriptIntrinsicBlur. The input bitmap is recycled, so callers must not use it afterwards.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Bitmap blurBitmap(Bitmap bitmap) 
	{
		Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		RenderScript renderScript = RenderScript.create(getApplicationContext());

		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,Element.U8_4(renderScript));
		Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
		Allocation output = Allocation.createFromBitmap(renderScript,outputBitmap);

		// blurradius is 10. ScriptIntrinsicBlur accepts radii above 0 and up to 25.
		blur.setRadius(blurradius);
		blur.setInput(input);
		blur.forEach(output);

		output.copyTo(outputBitmap);

		// The RenderScript context is destroyed on every call, so each blur creates a new one.
		bitmap.recycle();
		renderScript.destroy();

		return outputBitmap;
	}

	
	/**
	 * Measures paGpuLayout and sizes gpulayout to match. No work is done off the main thread, and
	 * it runs on each execute: once from onCreate and once from onCreateAync.
	 */
	public class TreeAsyncTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() 
		{
			// The listener stays registered, so gpuwidth and gpuheigh are updated after every
			// layout pass, and each execute adds another listener.
			paGpuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				
				@Override
				public void onGlobalLayout()
				{
					gpuwidth = paGpuLayout.getWidth();
					gpuheigh = paGpuLayout.getHeight();
					Log.e("PEHLA LOG", gpuwidth+","+gpuheigh);
				}
			});
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected void onPostExecute(String result)
		{	
				Log.e("DUSRA LOG", gpuwidth+","+gpuheigh);
				// gpulayout gets whatever size has been recorded when this runs. Margins start at
				// 0, so it sits at the top-left of its parent.
				sandboxParams = new RelativeLayout.LayoutParams(gpuwidth, gpuheigh);
				Log.e("TEESRA LOG", gpuwidth+","+gpuheigh);
				sandboxParams.leftMargin = 0;
				sandboxParams.topMargin = 0;
				// Large right and bottom margins keep the photo's width and height from being
				// squeezed when onTouchSandbox moves it toward those edges.
				sandboxParams.bottomMargin = 10000;
				sandboxParams.rightMargin = 10000;
				gpulayout.setLayoutParams(sandboxParams);
		}
	}
	
	/**
	 * Container size in pixels from TreeAsyncTask's layout listener. Both are 0 until the first
	 * layout pass. addSticker centres new stickers with them, and the pinch code keeps the photo's
	 * aspect ratio with them.
	 */
	int gpuheigh=0,gpuwidth=0;
	
	/**
	 * Shows a loading dialog while the screen is set up. All setup happens in onPostExecute, which
	 * runs on the main thread after onCreate returns, so views, panels, seekbars and touch
	 * listeners are ready only once it has run.
	 */
	class onCreateAync extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressD;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressD=new ProgressDialog(MainActivity.this);
			progressD.setMessage("Loading ...");
			progressD.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// The screen is held in portrait, either way up, following the sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			
			introLayout = (RelativeLayout) findViewById(R.id.preferenceLayout);
			// isFirstTime records the run right away, so the intro appears only on the first
			// launch. Tapping the intro hides it but leaves firsttime set.
			if (isFirstTime())
			{
				introLayout.setVisibility(View.VISIBLE);
				firsttime = true;
			}

			introLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					introLayout.setVisibility(View.GONE);
				}
			});
			
			new TreeAsyncTask().execute();
			
			facegridview = (GridView) findViewById(R.id.facegridview);
			birdgridview = (GridView) findViewById(R.id.birdgridview);
			gogglesgridview = (GridView) findViewById(R.id.gogglegridview);
			textgridview = (GridView) findViewById(R.id.textgridview);
			
			animBUp =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up); 
			animBDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
			animTUp =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_up); 
			animTDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
			
			topLayout = (LinearLayout) findViewById(R.id.toplayout);
			bottomLayoutDefault= (LinearLayout) findViewById(R.id.bottomlayoutdefault);
			bottomLayoutSticker= (LinearLayout) findViewById(R.id.bottomlayoutsticker);
			bottomlayoutEffects = (LinearLayout) findViewById(R.id.bottomlayouteffects);
			bottomlayoutImprovement = (LinearLayout) findViewById(R.id.bottomlayoutImprovement);
			relativemain = (RelativeLayout) findViewById(R.id.mainlayoutpicture);
			bottomlayoutSeekbarEffect = (LinearLayout) findViewById(R.id.bottomlayoutSeekbarEffect);
			bottomlayoutSeekbarImprove = (LinearLayout) findViewById(R.id.bottomlayoutsSeekbarImprov);
			bottomLayoutnoSeekbar = (LinearLayout) findViewById(R.id.BottomLayout_noSeekBar);
			bottomlayoutRotate= (LinearLayout) findViewById(R.id.bottomthreeDrotatelayout);
			
			// Every panel is hidden first, then only the top bar and the default panel slide in.
			// This is the starting state that onBackPressed works from.
			topLayout.setVisibility(View.INVISIBLE);
			bottomLayoutDefault.setVisibility(View.GONE);
			bottomLayoutSticker.setVisibility(View.GONE);
			bottomlayoutEffects.setVisibility(View.GONE);
			bottomlayoutSeekbarEffect.setVisibility(View.GONE);
			bottomlayoutImprovement.setVisibility(View.GONE);
			bottomlayoutSeekbarImprove.setVisibility(View.GONE);
			bottomLayoutnoSeekbar.setVisibility(View.GONE);
			bottomlayoutRotate.setVisibility(View.GONE);
			
			topLayout.startAnimation(animTDown);
			bottomLayoutDefault.startAnimation(animBUp);
			bottomLayoutDefault.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
				
			top_back = (ImageView) findViewById(R.id.back);
			top_Stickers = (ImageView) findViewById(R.id.stickers);
			top_effects = (ImageView) findViewById(R.id.effect);
			top_improvement = (ImageView) findViewById(R.id.improvment);
			
			bottom_save= (ImageView) findViewById(R.id.save);
			bottom_share = (ImageView) findViewById(R.id.share);
			
			sticker_face = (ImageView) findViewById(R.id.face);
			sticker_goggal = (ImageView) findViewById(R.id.gogals);
			sticker_bird= (ImageView) findViewById(R.id.birds);
			sticker_text = (ImageView) findViewById(R.id.textFace);
			
			// effect and top_effects bind the same view id, as do improvement and top_improvement.
			// Either way the click reaches onClick with that one view.
			effect= (ImageView) findViewById(R.id.effect);
			improvement = (ImageView) findViewById(R.id.improvment);
			
			resetView = (ImageView) findViewById(R.id.reset_button);
			
			texteffect = (TextView) findViewById(R.id.effectsText);
			textimprov= (TextView) findViewById(R.id.improvementText);
			noSeekText= (TextView) findViewById(R.id.noSeek_Text);
			
			seekbarEffect = (SeekBar) findViewById(R.id.seekbarEffect);
			seekbarImprov = (SeekBar) findViewById(R.id.seekbarImprov);
			seekbarRotate = (SeekBar) findViewById(R.id.seekbarRotate);
			seekbarYRotate = (SeekBar) findViewById(R.id.seekbarYRotate);
			
			top_back.setOnClickListener(MainActivity.this);
			top_Stickers.setOnClickListener(MainActivity.this);
			top_effects.setOnClickListener(MainActivity.this);
			top_improvement.setOnClickListener(MainActivity.this);
			
			bottom_save.setOnClickListener(MainActivity.this);
			bottom_share.setOnClickListener(MainActivity.this);
			
			sticker_face.setOnClickListener(MainActivity.this);
			sticker_bird.setOnClickListener(MainActivity.this);
			sticker_text.setOnClickListener(MainActivity.this);
			resetView.setOnClickListener(MainActivity.this);
			
			sticker_goggal.setOnClickListener(MainActivity.this);
			effect.setOnClickListener(MainActivity.this);
			improvement.setOnClickListener(MainActivity.this);
			
			imgFilter = new ImageFilters();
			
			// Each grid passes the tapped position and its category number (1 face, 2 bird, 3
			// goggles, 4 text) to addSticker, then hides itself.
			facegridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					addSticker(position,1);
					facegridview.setVisibility(View.GONE);
			}});
			birdgridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					addSticker(position,2);
					birdgridview.setVisibility(View.GONE);
			}});
			gogglesgridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					addSticker(position,3);
					gogglesgridview.setVisibility(View.GONE);
			}});
			
			textgridview.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
				{
					addSticker(position,4);
					textgridview.setVisibility(View.GONE);
			}});
			
			seekbarYRotate.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
				{
					// Maps progress to degrees around the Y axis. With a max of 100, 0 gives -180,
					// 50 gives 0 and 100 gives 180. It acts on the selected sticker in
					// globallayout.
					float degrees=progress*3.6f-180;
					Log.e("Y",""+degrees);
					globallayout.setRotationY(degrees);
				}
			});
			
			seekbarRotate.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					// Same mapping as the Y seekbar, but for rotation in the screen plane. This
					// value replaces the rotation instead of adding to it.
					float degrees=progress*3.6f-180;
					Log.e("Rotation=", ""+degrees);
					globallayout.setRotation(degrees);
				}
			});
			
			seekbarEffect.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	                @Override
	                public void onStopTrackingTouch(SeekBar seekBar) {

	                }

	                @Override
	                public void onStartTrackingTouch(SeekBar seekBar) {
	            }

	                @Override
	                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                   // Progress goes to whichever filter mFilterAdjuster was last built for, and
	                   // requestRender redraws the GPU view with the new value.
	                   if (mFilterAdjuster != null) {
	                       mFilterAdjuster.adjust(progress);
	                   }
	                   gpuImageView.requestRender();
	                }
	            });
	             
			seekbarImprov.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                   	
                   	// Reblurring is slow, so in blur mode it runs once, when the finger leaves the
                   	// seekbar, and not on every progress change.
                   	if(blurint==1)
                   	{
                   		blurasync bs = new blurasync();
                   		bs.execute();
                   	}
               
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
            }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                	
                	if(blurint==1)
                	{
                		// In blur mode progress sets circleradius at 3 pixels per step. For
                		// example 50 gives 150, which is also its starting value. Otherwise
                		// progress adjusts the current improvement filter.
                		circleradius=progress*3;
                	}
                	else
                	{
                   if (mFilterAdjuster != null) {
                       mFilterAdjuster.adjust(progress);
                   	}
                   	gpuImageView.requestRender();
                	}
                }
            });

	    // Pans and pinch-resizes the photo container gpulayout. One finger (pointer id 0) moves
	    // its margins by the raw finger travel. Two fingers switch touchState to PINCH, and while
	    // black is 0 the size grows or shrinks with the change in finger distance.
	    onTouchSandbox = new OnTouchListener() 
			{
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onTouch(View v, MotionEvent e)
			{
					int pointerCount= e.getPointerCount();
					float p1x = 0,p2x = 0,p1y = 0,p2y = 0;
					// The action switch sits inside the pointer loop, so it runs once per pointer
					// on each event. The result doesn't change because each branch computes
					// absolute values from the stored start state.
					for(int i=0;i<pointerCount;i++)
					{
						int pointerId = e.getPointerId(i);
						if(pointerId==0)
						{
							 p1x = e.getX(i);
							 p1y = e.getY(i);
						}
						else if(pointerId==1)
						{
							 p2x = e.getX(i);
							 p2y = e.getY(i); 
						}	
					
					
						switch (e.getAction() & MotionEvent.ACTION_MASK) 
						{

						case MotionEvent.ACTION_DOWN:

							// A first touch stores the container's margins and size and the raw
							// touch point, which later moves measure from.
							touchState=TOUCH;
							sstartX = sandboxParams.leftMargin;
							sstartY = sandboxParams.topMargin;
							wid = sandboxParams.width;
							high = sandboxParams.height;
							sstartEventX = e.getRawX();//starteventx
							sstartEventY = e.getRawY();
							sdiffX=sdiffY=0;
							break;

						case MotionEvent.ACTION_UP:

							sstartX = sandboxParams.leftMargin;
							sstartY = sandboxParams.topMargin;
							touchState=IDEL;
							break;

					    case MotionEvent.ACTION_MOVE:
											
							// Raw coordinates are used because the container itself moves, so
							// view-relative coordinates would shift under the finger.
							if(pointerCount==1 && pointerId==0)
							{
								sdiffX=e.getRawX()-sstartEventX;//diffx
								sdiffY=e.getRawY()-sstartEventY;
								sandboxParams.leftMargin=(int) (sstartX + sdiffX);//leftmargin
								sandboxParams.topMargin=(int) (sstartY + sdiffY);//topmargin
								gpulayout.setLayoutParams(sandboxParams);
								
							}	
							
							// pinch size = start size + (current distance - distance at second
							// touch). Example: with gpuwidth 720, gpuheigh 1280 and fingers
							// spreading by 100 px, height grows by 100 and width by 720 * 100 /
							// 1280 = 56, which keeps the aspect ratio.
							if(touchState==PINCH && black==0)
							{	
								distx=e.getX(0)-e.getX(1);
								disty=e.getY(0)-e.getY(1);	
								distCurrent = (float) Math.sqrt(distx*distx+disty*disty );
								float temp=distCurrent-distLast;
								sandboxParams.width=(int) (wid+(gpuwidth*temp/gpuheigh));
								sandboxParams.height=(int) (high+temp);
								gpulayout.setLayoutParams(sandboxParams);	
							}
							break;

					   case MotionEvent.ACTION_POINTER_DOWN:

							    // Stores the finger distance when the second finger lands.
							    // distLast is not updated during moves, so each resize is measured
							    // from this moment.
							    touchState = PINCH;
								distx = e.getX(0)-e.getX(1);
						 		disty = e.getY(0)-e.getY(1);
								dist0 = (float) Math.sqrt(distx * distx + disty * disty);
								distLast = dist0; 
							break;
						
					   case MotionEvent.ACTION_POINTER_UP:
						
								// Saves the size reached so that a later pinch continues from it
								// and doesn't snap back.
								if(touchState==PINCH)
								{
									wid = sandboxParams.width;
									high = sandboxParams.height;
								}
							    touchState=TOUCH;
							break;
						}
					}
					gpulayout.invalidate();
					return false;
				}
			};	
	    
			// Close control: touching it selects the sticker, brings it to the front and sets it
			// to GONE, which also leaves it out of later flattening. The rotate panel closes and
			// the panel chosen by rotatelayoutcount slides in.
			ontouchClose=new OnTouchListener() {
			
				@Override
				public boolean onTouch(View v, MotionEvent e)
				{
					
					switch (e.getAction() & MotionEvent.ACTION_MASK)
					{
	
					case MotionEvent.ACTION_DOWN:
						
						if (globallayout!=null)
						{
							holderlayout.setBackgroundResource(0);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
							holderlayout.getChildAt(2).setVisibility(View.GONE);
						}
						// The touched control's parent is the sticker layout, and it becomes
						// globallayout, holderlayout and the source of globalParams.
						holderlayout=globallayout=(RelativeLayout) v.getParent();
						globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
						
						globallayout.setBackgroundResource(R.drawable.selection);
						
						gettofront(globallayout);
						
						globallayout.setVisibility(View.GONE);
						
						bottomlayoutRotate.setVisibility(View.GONE);
						bottomlayoutRotate.startAnimation(animBDown);
						// 1 means sticker mode was left and the default panel returns, otherwise
						// the sticker panel returns.
						if (rotatelayoutcount==1)
						{
							bottomLayoutDefault.setVisibility(View.VISIBLE);
							bottomLayoutDefault.startAnimation(animBUp);
						}
						else
						{
							bottomLayoutSticker.setVisibility(View.VISIBLE);
							bottomLayoutSticker.startAnimation(animBUp);
						}
						
					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
	
						break;
					}
					return false;
				}
			};
	    		
			// Moves a sticker by one finger while opening the rotate panel in place of the sticker
			// panel. A touch down selects the sticker and shows its controls, and each move sets
			// its margins to the start margins plus the raw finger travel.
			ontouchDrag = new OnTouchListener() 
			{
					
				public boolean onTouch(View v, MotionEvent e)
				{
						bottomlayoutRotate.setVisibility(View.VISIBLE);
						bottomlayoutRotate.startAnimation(animBUp);
						bottomLayoutSticker.setVisibility(View.GONE);
						bottomLayoutSticker.startAnimation(animBDown);
						
						switch (e.getAction() & MotionEvent.ACTION_MASK)
						{
		
						case MotionEvent.ACTION_DOWN:
		
							if (globallayout!=null)
							{
								holderlayout.setBackgroundResource(0);
								holderlayout.getChildAt(1).setVisibility(View.GONE);
								holderlayout.getChildAt(2).setVisibility(View.GONE);
							}
		
							holderlayout=globallayout=(RelativeLayout) v.getParent();
							globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
							
							globallayout.setBackgroundResource(R.drawable.selection);
							globallayout.getChildAt(1).setVisibility(View.VISIBLE);
							globallayout.getChildAt(2).setVisibility(View.VISIBLE);
							gettofront(globallayout);
							
							// Start margins and the raw touch point are stored so that each move
							// computes the position from scratch and rounding does not build up.
							startX = globalParams.leftMargin;//position of layout
							startY = globalParams.topMargin;
							startEventX = e.getRawX();//starteventx
							startEventY = e.getRawY();
							diffX = diffY = 0;
							break;
						
						case MotionEvent.ACTION_MOVE:
							
							diffX=e.getRawX()-startEventX;//diffx
							diffY=e.getRawY()-startEventY;
							
							globalParams.leftMargin=(int) (startX + diffX);//leftmargin
							globalParams.topMargin=(int) (startY + diffY);//topmargin
							
							globallayout.setLayoutParams(globalParams);
							holderlayout.setBackgroundResource(R.drawable.selection);
							break;
		
						case MotionEvent.ACTION_UP:
							
							startX = globalParams.leftMargin;//position of layout
							startY = globalParams.topMargin;
							
							bottomlayoutRotate.setVisibility(View.VISIBLE);
							bottomlayoutRotate.startAnimation(animBUp);
							bottomLayoutSticker.setVisibility(View.GONE);
							bottomLayoutSticker.startAnimation(animBDown);
							break;
						}
						relativemain.invalidate();
						return false;
					}
					
				};

			// Resize handle: width and height follow the raw finger travel from the touch down,
			// with a lower limit of 100 wide and 50 high. Example: start width 300 and a drag of
			// -250 gives 50, raised to 100.
			ontouchZoom = new OnTouchListener() 
				{

					public boolean onTouch(View v, MotionEvent e)
					{
		
						switch (e.getAction() & MotionEvent.ACTION_MASK) 
						{
		
						case MotionEvent.ACTION_DOWN:
							
							// startX and startY hold size here, not position, so this listener
							// must not run in the middle of a drag gesture that uses the same
							// fields.
							startX = globalParams.width;//size of layout
							startEventX = e.getRawX();//starteventx
							diffX = 0;
							
							startY = globalParams.height;
							startEventY = e.getRawY();
							diffY = 0;
							break;
							
						case MotionEvent.ACTION_MOVE:
							
							diffX = e.getRawX() - startEventX;// diffx
							globalParams.width = (int) (startX + diffX);//width
							diffY = e.getRawY() - startEventY;
							globalParams.height = (int) (startY + diffY);
							
							if (globalParams.height<50)
							{
								globalParams.height=50;
							}
							if(globalParams.width<100)
							{
								globalParams.width=100;
							}
							
							globallayout.setLayoutParams(globalParams);
							break;

						case MotionEvent.ACTION_UP:
							
							startX = globalParams.width;//size of layout
							startY = globalParams.height;
							break;
						}
						relativemain.invalidate();
						return false;
					}
				};
				
			// Main listener on the sticker image. A touch down selects the sticker, one finger
			// drags it, and two fingers turn it by the change in angle of the line between them.
			// Any touch swaps the default or sticker panel for the rotate panel.
			ontouchRotate = new OnTouchListener() 
				{
			
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public boolean onTouch(View v, MotionEvent e) 
					{
						int pointerCount= e.getPointerCount();
					
						float p1x = 0,p2x = 0,p1y = 0,p2y = 0;
						
						// The panel swap and the action switch run once per pointer. At index 1
						// both finger positions have been filled, so the two-finger slope code
						// runs only when j == 1.
						for(int j=0;j<pointerCount;j++)
						{
							int pointerId= e.getPointerId(j);
							if(pointerId==0)
							{
								 p1x = e.getX(j);
								 p1y = e.getY(j);
							}
							else if(pointerId==1)
							{
								 p2x = e.getX(j);
								 p2y = e.getY(j); 
							}	
							
							bottomlayoutRotate.setVisibility(View.VISIBLE);
							bottomlayoutRotate.startAnimation(animBUp);
							if(rotatelayoutcount==1)
							{
								bottomLayoutDefault.setVisibility(View.GONE);
								bottomLayoutDefault.startAnimation(animBDown);
							}
							else
							{
								bottomLayoutSticker.setVisibility(View.GONE);
								bottomLayoutSticker.startAnimation(animBDown);
							}
							// rotateflag tells ontouchDeselect that the rotate panel was opened
							// and has to be closed when the sticker loses focus.
							rotateflag=1;
								switch(e.getAction() & MotionEvent.ACTION_MASK)
								{
									case MotionEvent.ACTION_DOWN:
						
											if (globallayout!=null)
											{
												holderlayout.setBackgroundResource(0);
												holderlayout.getChildAt(1).setVisibility(View.GONE);
												holderlayout.getChildAt(2).setVisibility(View.GONE);
												// Panning of the photo is turned off during a
												// sticker gesture so one touch doesn't move both.
												// ACTION_UP sets onTouchSandbox back.
												gpulayout.setOnTouchListener(null);
											}
		
											holderlayout=globallayout=(RelativeLayout) v.getParent();
											globalParams = (RelativeLayout.LayoutParams) globallayout.getLayoutParams();
											
											globallayout.setBackgroundResource(R.drawable.selection);
											globallayout.getChildAt(1).setVisibility(View.VISIBLE);
											globallayout.getChildAt(2).setVisibility(View.VISIBLE);
											gettofront(globallayout);
											
											startX = globalParams.leftMargin;//position of layout
											startY = globalParams.topMargin;
											startEventX = e.getRawX();//starteventx
											startEventY = e.getRawY();
											diffY = diffX = 0;
											break;
									
									case MotionEvent.ACTION_MOVE:
			
											// One finger with id 0 drags like ontouchDrag,
											// measuring from the stored margins and raw touch
											// point.
											if(pointerCount==1)
											{
												if(pointerId==0)
												{
													diffX=e.getRawX()-startEventX;//diffx
													diffY=e.getRawY()-startEventY;
													globalParams.leftMargin=(int) (startX + diffX);//leftmargin
													globalParams.topMargin=(int) (startY + diffY);//topmargin
													globallayout.setLayoutParams(globalParams);
												}
											}
											else
											{
												if (j == 1) 
												{
													m2 = (p2y - p1y) / (p2x - p1x);
													// atan((m2 - m1) / (1 + m2*m1)) is the angle between
													// the finger line at pointer-down (slope m1) and the
													// current finger line (slope m2). For example, m1 =
													// 0 and m2 = 1 give 45 degrees. The result is added
													// to the sticker's current rotation, and the line now
													// becomes m1, so each move adds only its own turn.
													float degrees = (float) Math.toDegrees(Math.atan((m2 - m1) / (1 + m2 * m1)));
													globallayout.setRotation(globallayout.getRotation()+degrees);
													m1 = m2;
												}
											}	
											holderlayout.setBackgroundResource(R.drawable.selection);
											break;
											
									case MotionEvent.ACTION_POINTER_DOWN:
										
											// Stores the starting slope m1 once the second finger
											// is down. Later moves compare against it and then
											// replace it.
											if(j==1)
											{
												if(pointerCount!=1)
												{
													m1 = (p2y - p1y) / (p2x - p1x);
												}
											}
										break;
									
									case MotionEvent.ACTION_UP:
		
											startX = globalParams.leftMargin;//position of layout
											startY = globalParams.topMargin;
				                            // Putting the sandbox listener back lets the photo be
				                            // panned and pinched again after the sticker gesture
				                            // ends.
				                            gpulayout.setOnTouchListener(onTouchSandbox);
											break;
											
								}
						}
						holderlayout.invalidate();
						return false;
					}
				};
				
			// Touching empty space in relativemain hides the selection frame and controls.
			// globallayout keeps pointing at the last sticker, so the rotate seekbars still act on
			// it.
			ontouchDeselect = new OnTouchListener() 
				{

					@Override
					public boolean onTouch(View v, MotionEvent e)
					{
						
						if (globallayout!=null)
						{
							holderlayout.setBackgroundColor(Color.TRANSPARENT);
							holderlayout.getChildAt(1).setVisibility(View.GONE);
							holderlayout.getChildAt(2).setVisibility(View.GONE);
						}
						// Only when a rotate gesture opened the rotate panel is it closed and the
						// default or sticker panel brought back, chosen by rotatelayoutcount.
						if(rotateflag==1)
						{
							bottomlayoutRotate.startAnimation(animBDown);
							bottomlayoutRotate.setVisibility(View.GONE);
							if (rotatelayoutcount==1)
							{
							bottomLayoutDefault.setVisibility(View.VISIBLE);
							bottomLayoutDefault.startAnimation(animBUp);
							}
							else
							{
								bottomLayoutSticker.startAnimation(animBUp);
								bottomLayoutSticker.setVisibility(View.VISIBLE);
							}
						}
						rotateflag=0;
						return false;
					}
				};
				
				
		   // This starts after onTouchSandbox exists, and its onPreExecute attaches that listener
		   // to gpulayout.
		   new bitmapSetAync().execute();
			
		   // The loading dialog goes away once the listeners are built. bitmapSetAync shows its
		   // own dialog while it loads the picture.
		   progressD.dismiss();
		}
	}
	
	/**
	 * Loads CropImageActivity.bGen into both photoimage and gpuImageView and makes it the starting
	 * bmptemp.
	 */
	class bitmapSetAync extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressD; 
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressD=new ProgressDialog(MainActivity.this);
			progressD.setMessage("Loading ...");
			progressD.show();
			// photoimage and gpuImageView are first bound here, so click and back handlers that
			// use them work only after this task has started.
			photoimage = (ImageView) findViewById(R.id.photoImageView);
			gpuImageView=(GPUImageView)findViewById(R.id.photo);
			// Attaches the photo's pan and pinch listener, which onCreate could not do because the
			// listener didn't exist yet.
			gpulayout.setOnTouchListener(onTouchSandbox);
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			BitmapFactory.decodeResource(getResources(),R.drawable.bear);
			gpuImageView.setImage(CropImageActivity.bGen);
			photoimage.setImageBitmap(CropImageActivity.bGen);
			// The GPU view's image is set again from photoimage's drawable after being set from
			// bGen.
			gpuImageView.setImage(((BitmapDrawable)photoimage.getDrawable()).getBitmap());
			bmptemp=CropImageActivity.bGen;
			gpuImageView.setVisibility(View.VISIBLE);
			photoimage.setVisibility(View.VISIBLE);
			
			progressD.dismiss();
		}
	}
	
	/**
	 * bmptemp is the working flattened bitmap. Share, save, effects and improvement refresh it,
	 * reset and the first load set it to bGen, and focus blur and blurasync set it from captures.
	 */
	static Bitmap bmptemp;
	/**
	 * blurint is the focus blur state: 0 means never used, 1 means the overlay is being edited and
	 * the seekbar sets the radius, and 2 or more means the blur was baked in onBackPressed.
	 */
	int blurint;
	protected static Bitmap bmp2;
	
	/**
	 * Rebuilds the focus blur overlay after the radius seekbar is released. Two captures of the
	 * GPU view are taken off the main thread, then the blur runs on the main thread and replaces
	 * the overlay views in relativemain.
	 */
	class blurasync extends AsyncTask<String, Void, String>
	{
		Bitmap bmpcheck,bmpblur;
		
		@Override
		protected void onPreExecute()
		{
			
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// Two captures are taken because blurBitmap recycles the one it blurs, while bmptemp
			// has to stay usable.
			try {
				bmptemp=gpuImageView.capture();
				 bmpblur = gpuImageView.capture();
				} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.e("", "enter in the focus blur");
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// The previous BlurView is removed before the new one is added, so only one overlay is
			// stacked on the photo.
			relativemain.removeAllViews();
			bmpcheck = blurBitmap(bmpblur);
			relativemain.addView(new BlurView(getApplicationContext(),bmpcheck));
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Returns true only the first time it is called for this activity's preferences. That call
	 * also writes RanBefore = true with commit, which saves it synchronously.
	 */
	private boolean isFirstTime() 
	{
	    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	    boolean ranBefore = preferences.getBoolean("RanBefore", false);
	    if (!ranBefore) 
	    {   SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("RanBefore", true);
	        editor.commit();
	    }
	    return !ranBefore;
	}

	
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onStart()
	{
		super.onStart();
		Log.e("", "ON sTART");
	}

	Bitmap noimprovebitmap;
	View.OnTouchListener onTouchFlip,onTouchSandbox,ontouchClose,ontouchDrag,ontouchZoom,ontouchRotate,ontouchDeselect;
	/**
	 * Static radius that the improvement seekbar sets in blur mode, at 3 pixels per step. It
	 * starts at 150, which matches progress 50.
	 */
	static int circleradius=150;
	/**
	 * blurradius is passed to ScriptIntrinsicBlur.setRadius on every blur. It never changes here,
	 * so the blur strength is fixed and only circleradius varies.
	 */
	int flag,blurradius=10;
	int rotateflag;
	Bitmap bitmapForCamera;
	
	/**
	 * IDEL, TOUCH and PINCH are onTouchSandbox's gesture states: no touch, one finger down, and
	 * two fingers resizing.
	 */
	final int IDEL =0;
	final int TOUCH =1;
	final int PINCH =2;
	int touchState=IDEL;
	/**
	 * black 0 allows pinch-resizing the photo, and 1 blocks it once the image has been flattened.
	 * Only reset sets it back to 0 while the screen stays open.
	 */
	protected int black;
	/**
	 * onTouchSandbox state: wid and high hold the container size when the gesture starts, sstartX
	 * and sstartY its margins, sstartEvent the raw touch point, and distLast the finger distance
	 * when the second finger went down.
	 */
	float distCurrent,distLast,dist0,distx,disty,x1,y1,x2,y2,wid,high,sstartX,sstartY,sstartEventX,sstartEventY,sdiffX,sdiffY;
	
	/**
	 * Sets up a full-screen window and layout, starts the measuring and setup tasks, starts the
	 * logo's pulsing animation and, when a connection exists, asks Home to load image data into
	 * it.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		paGpuLayout = (RelativeLayout) findViewById(R.id.parentGpuLayout);
		gpulayout = (RelativeLayout) findViewById(R.id.RelativeLayoutGpuImageMain);
		Containers.firstActivityContext = false;
		
		new TreeAsyncTask().execute();
		
		new onCreateAync().execute();
		
		// onTouchSandbox is still null here, because onCreateAync.onPostExecute can only run after
		// onCreate returns. The working listener is attached later by bitmapSetAync.
		gpulayout.setOnTouchListener(onTouchSandbox);
		
		Log.e("", "ON CREATE FINISH");
		
		appImage = (ImageView) findViewById(R.id.ibAppLogo);
		appImage.setOnClickListener(this);
		
		
		
		blinkAnimation = new AlphaAnimation(1, 0.7f); // Pulse alpha between fully and partly visible
		blinkAnimation.setDuration(500); // duration - half a second
		blinkAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		blinkAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		blinkAnimation.setRepeatMode(Animation.REVERSE);

		appImage.startAnimation(blinkAnimation);
		
		
		// Home.i is reset before a new Home is created. Failures of getImageData are logged and
		// ignored, so the screen opens with or without the network content.
		Home.i = 0;	
			fetchImage = new Home();	

        if(isNetworkAvailable()) {
            try {
                fetchImage.getImageData(this.getApplicationContext(), appImage,blinkAnimation);  
            } catch (Exception e) {
                Log.d("d", "Exception occured "+e.getMessage());
            }
        }
		    
        Log.d("d", "home.size "+Home.size);
	}
	
	Home fetchImage;
	
	
	Intent data;
	RelativeLayout introLayout;
	AlertDialog alertDialog;
	
	/**
	 * Drawable ids for each sticker category. Grid adapters and addSticker use the same arrays, so
	 * a grid position is also the array index. Text has 20 entries, birds 10, goggles 14 and faces
	 * 24.
	 */
	Integer[] gridtextstickers = { R.drawable.bestfriend, 
			R.drawable.danger,
			R.drawable.get_lost, 
			R.drawable.good_day, 
			R.drawable.goodmorning,
			R.drawable.goodnight,
			R.drawable.gtg,
			R.drawable.happy_birthday,
			R.drawable.help,
			R.drawable.itstoohot,
			R.drawable.loveyou,
			R.drawable.muhaah,
			R.drawable.party_time,
			R.drawable.sign,
			R.drawable.sign1,
			R.drawable.sweet,
			R.drawable.wait,
			R.drawable.well_done,
			R.drawable.yoooooooo,
			R.drawable.zap };
	
	Integer[] gridbirdstickers = {
			R.drawable.crow,
			R.drawable.eagle, 
			R.drawable.ostrich, 
			R.drawable.duck,
			R.drawable.owl,
			R.drawable.parrot,
			R.drawable.pegion,
			R.drawable.penguine,
			R.drawable.vulture,
			R.drawable.woodpeecker };
	
	Integer[] gridgoggalstickers = {
			R.drawable.glass_1,
			R.drawable.glass_2,
			R.drawable.glass_1, 
			R.drawable.glass_2, 
			R.drawable.glass_3,
			R.drawable.glass_4,
			R.drawable.glass_5,
			R.drawable.glass_6,
			R.drawable.glass_7,
			R.drawable.glass_8,
			R.drawable.glass_9,
			R.drawable.glass_10,
			R.drawable.glass_11,
			R.drawable.glass_12
			};
	
	Integer[] gridfacestickers = {
			R.drawable.bear, 
			R.drawable.camel,
			R.drawable.cat, 
			R.drawable.cheetah, 
			R.drawable.crocodile, 
			R.drawable.dog,
			R.drawable.dog1,
			R.drawable.dog2,
			R.drawable.dog3,
			R.drawable.donkey,
			R.drawable.donkey1,
			R.drawable.elephant,
			R.drawable.frog,
			R.drawable.giraffe,
			R.drawable.gorilla,
			R.drawable.horse,
			R.drawable.langur,
			R.drawable.monkey,
			R.drawable.monkey1,
			R.drawable.panda,
			R.drawable.panther,
			R.drawable.tiger,
			R.drawable.whitetiger,
			R.drawable.wolf
			};
	
	
	/**
	 * The timer inside Home is cancelled before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		Log.d("d", "Inside on destroy main activity ");
		Home.timer.cancel();
		
		super.onDestroy();
	}
	
	/**
	 * Reports true only when the active network is known and connected. It is checked before
	 * opening the logo's address and before loading Home's image data.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    } 
	    return false;
	} 
}
