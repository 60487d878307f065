/*
 * Builds a weapon picture from part images and lets the user arrange it. Six spinners each pick a
 * part from a Constants list and hand it to ImageHandlerView through assignItemNew or
 * assignItemReplaced. Toolbar buttons act on the handler's current image and set each toggle icon
 * from the Boolean that the handler returns. The OnViewUpdate callback redraws those same icons
 * from an Image's flags. The isSwappableImage flag is shared between the swap button and the
 * spinner listeners, while IsSliderOpen and a width animation slide the button panel between the
 * slider button's width and the screen width.
 */
package com.jalmeza.weaponbuilder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jalmeza.weaponbuilder.adapters.SpinnerAdapter;
import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.dialogs.DialogBackground;
import com.jalmeza.weaponbuilder.dialogs.DialogScreenShot;
import com.jalmeza.weaponbuilder.interfaces.OnViewUpdate;
import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Used only as child indexes in the onNothingSelected handlers; nothing in this class
	 * reassigns them, so each stays 1.
	 */
	private int Barrel_POS = 1;
	private int Butt_POS = 1;
	private int Grip_POS = 1;
	private int Mag_POS = 1;
	private int Trigger_POS = 1;
	private int Telescope_POS = 1;
	
	private final static String selectColor = "#33d0d0d0";
	private final static String unselectColor = "#665e5e5e";
	
	private Spinner spnr_Barrel, spnr_Butt, spnr_Grip, spnr_Mag, 
					spnr_Trigger, spnr_Telescope;
	
	private ImageHandlerView layoutImageHandler;
	private ImageView btn_Background, btn_Share, btn_Clear, 
							btn_Rotation, btn_Lock,  btn_Flip, 
							btn_Up, btn_Down, btn_TopLock, btn_BottomLock, 
							btn_Swap, btn_Remove, btn_Zoom, btn_Stylize;

	private RelativeLayout layout_Buttons;
	private ImageView btnSlider;
	
	/**
	 * Category codes passed as the third argument of assignItemNew and compared with
	 * getImageType(), so the handler must report the same values. They are static final because
	 * the swap button switches on them as case labels.
	 */
	private static final int SPINNER_BARREL = 0;
	private static final int SPINNER_BUTT = 1;
	private static final int SPINNER_GRIP = 2;
	private static final int SPINNER_MAG = 3;
	private static final int SPINNER_TRIGGER = 4;
	private static final int SPINNER_TELESCOPE = 5;
	
	private MyApplication globV;
	private int screenWidth ;
	/**
	 * Set true only by the swap button and read only through isSwapablePressed; every listener
	 * branch that uses or cancels a swap resets it.
	 */
	private Boolean isSwappableImage = false;
	/**
	 * Starts true, so the AnimateSlider call at the end of onCreate takes the closing branch and
	 * animates from screenWidth down to the slider button width.
	 */
	private Boolean IsSliderOpen = true;
	
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Auto-close step queued by OpenSlider. It clears the flag before animating so that a later
	 * AnimateSlider toggle opens the panel again.
	 */
	private Runnable runnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			IsSliderOpen =false;
			AnimateView(MainActivity.this, screenWidth, btnSlider.getWidth(),layout_Buttons);
		}
	};
	
	/**
	 * Redraws the five toggle icons from the given image's flags, using the same drawable pairs as
	 * the individual button handlers; an icon change must be made in both places.
	 */
	private OnViewUpdate onViewUpdateListener = new OnViewUpdate() {
		
		@Override
		public void OnUpdate(final Image image) {
			
			
			if( image.getIsItemLocked())
			{
				btn_Lock.setImageResource(R.drawable.toogle_lock);
			}
			else
			{
				btn_Lock.setImageResource(R.drawable.toogle);
			}
			
			// Unlike the other toggles, the lock icon here means the flag is false: a rotatable
			// image shows the plain rotation icon.
			if( image.getIsRotateable())
			{
				btn_Rotation.setImageResource(R.drawable.rotation);
			}
			else
			{
				btn_Rotation.setImageResource(R.drawable.rotation_lock);
			}
			
			if(image.getIsZoomLocked())
			{
				btn_Zoom.setImageResource(R.drawable.zoom_lock);
			}
			else
			{
				btn_Zoom.setImageResource(R.drawable.zoom);
			}
			
			if(image.getStickAtTop())
			{
				btn_TopLock.setImageResource(R.drawable.top_lock);
			}
			else
			{
				btn_TopLock.setImageResource(R.drawable.top);
			}
						
			if(image.getStickAtBottom())
			{
				btn_BottomLock.setImageResource(R.drawable.bottom_lock);
			}
			else
			{
				btn_BottomLock.setImageResource(R.drawable.bottom);
			}	
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The cast requires the manifest to use MyApplication as the application class, or it
		// throws ClassCastException.
		globV = (MyApplication) getApplicationContext();
		globV.showInterstitial();
		
    	// The listener is attached before any spinner adapter is set.
    	layoutImageHandler = findViewById(R.id.photoSortrView1);
    	layoutImageHandler.setOnViewUpdateListener(onViewUpdateListener);
    	
		btn_Background = findViewById(R.id.img_background);
		btn_Share = findViewById(R.id.img_share);

		spnr_Barrel = findViewById(R.id.spnr_barrel);
		spnr_Butt = findViewById(R.id.spnr_butt);
		spnr_Grip = findViewById(R.id.spnr_grip);
		spnr_Mag = findViewById(R.id.spnr_mag);
		spnr_Trigger = findViewById(R.id.spnr_trigger);
		spnr_Telescope = findViewById(R.id.spnr_telescope);
		
		btn_Lock = findViewById(R.id.btn_lock);
		btn_Rotation = findViewById(R.id.btn_rotation);
		btn_Zoom = findViewById(R.id.btn_zoom);
		btn_Flip = findViewById(R.id.btn_flip);
		btn_Up = findViewById(R.id.btn_up);
		btn_TopLock = findViewById(R.id.btn_top);
		btn_BottomLock = findViewById(R.id.btn_bottom);
		btn_Down = findViewById(R.id.btn_down);
		btn_Swap = findViewById(R.id.btn_swap);
		btn_Remove = findViewById(R.id.btn_remove);
		btn_Clear = findViewById(R.id.img_clear);
		btn_Stylize = findViewById(R.id.btn_stylize);

		
		layout_Buttons = findViewById(R.id.layout_buttons);
		btnSlider = findViewById(R.id.btn_Slider);
				
		// Each listener below reads the same Constants list by spinner position, so an adapter and
		// its listener must share one list; position 0 is never looked up.
		SpinnerAdapter adapterBarrel = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getBARRELList(), "BARREL");
		spnr_Barrel.setAdapter(adapterBarrel);
		
		SpinnerAdapter adapterButt = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getButtList(), "BUTT");
		spnr_Butt.setAdapter(adapterButt);
		
		SpinnerAdapter adapterGrip = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getGripList(), "GRIP");
		spnr_Grip.setAdapter(adapterGrip);
		
		SpinnerAdapter adapterMag = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getMAGList(), "MAGAZINE");
		spnr_Mag.setAdapter(adapterMag);
		
		SpinnerAdapter adapterTrigger = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getTriggerList(), "TRIGGER");
		spnr_Trigger.setAdapter(adapterTrigger);
		
		SpinnerAdapter adapterTelescope = new SpinnerAdapter(MainActivity.this, R.layout.listitem, Constants.getTelescopeList(), "TELESCOPE");
		spnr_Telescope.setAdapter(adapterTelescope);
		
 		btn_Background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				globV.showInterstitial();
				DialogBackground dialog = new DialogBackground(MainActivity.this, Constants.BACKGROUND_LIST);
				// OnDismiss is called after dialog is closed.
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Reads the static DialogBackground.BACKGROUND when the dialog closes, so
						// the view gets whatever value that field holds at that moment, picked or
						// not.
						layoutImageHandler.setBackgroundResource(DialogBackground.BACKGROUND);
					}
				});
			}
		});
 		
		// Because BACKGROUND is static, a background chosen earlier in the same process is
		// reapplied when the activity is created again.
		layoutImageHandler.setBackgroundResource(DialogBackground.BACKGROUND);
		
		
		
		// The six spinner listeners share one rule. Position 0 removes the category's part and
		// closes the panel. Otherwise, a pending swap replaces the selected image when it is of this
		// spinner's category, and else a new part is added and the panel opens. Spinner reports its
		// initial selection once laid out, so each one fires the position 0 branch at startup.
		spnr_Barrel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position == 0)
				{
					// The flag is cleared on removal so that a swap armed earlier cannot apply to
					// the next pick in any spinner.
					setIsSwappableImage(false);
					AnimateSliderClose();
					
					layoutImageHandler.assignItemNew(null, position, SPINNER_BARREL);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_BARREL)
				{
					setIsSwappableImage(false);
					// Only the new item is passed; the replaced image's position and category are
					// left for the handler to keep.
					layoutImageHandler.assignItemReplaced(Constants.getBARRELList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					
					setIsSwappableImage(false);
					// This add branch clears the swap flag; the other five spinners' add branches
					// leave it unchanged.
					layoutImageHandler.assignItemNew(Constants.getBARRELList().get(position), position, SPINNER_BARREL);
					
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// getChildAt(1) returns the second child view currently attached to the spinner,
				// and scrollBy shifts the content by that child's top offset.
				View v = spnr_Barrel.getChildAt(Barrel_POS);
				int top = v.getTop ();
				spnr_Barrel.scrollBy(0,top);
				setIsSwappableImage(false);
			}
		});
		

		spnr_Butt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position == 0)
				{
					AnimateSliderClose();
					setIsSwappableImage(false);
					layoutImageHandler.assignItemNew(null, position, SPINNER_BUTT);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_BUTT)
				{
					setIsSwappableImage(false);
					layoutImageHandler.assignItemReplaced(Constants.getButtList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					layoutImageHandler.assignItemNew(Constants.getButtList().get(position), position, SPINNER_BUTT);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				View v = spnr_Butt.getChildAt(Butt_POS);
				int top = v.getTop ();
				spnr_Butt.scrollBy(0,top);
				setIsSwappableImage(false);
			}
		});
		
		spnr_Mag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				if (position == 0)
				{
					AnimateSliderClose();
					setIsSwappableImage(false);
					layoutImageHandler.assignItemNew(null, position, SPINNER_MAG);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_MAG)
				{
					setIsSwappableImage(false);
					layoutImageHandler.assignItemReplaced(Constants.getMAGList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					layoutImageHandler.assignItemNew(Constants.getMAGList().get(position), position, SPINNER_MAG);
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				View v = spnr_Mag.getChildAt(Mag_POS);
				int top = v.getTop ();
				spnr_Mag.scrollBy(0,top);
				setIsSwappableImage(false);
			}
		});
		
		
		spnr_Grip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position,long arg3) {
				
				if(position == 0)
				{
					AnimateSliderClose();
					setIsSwappableImage(false);
					layoutImageHandler.assignItemNew(null, position, SPINNER_GRIP);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_GRIP)
				{
					setIsSwappableImage(false);
					layoutImageHandler.assignItemReplaced(Constants.getGripList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					layoutImageHandler.assignItemNew(Constants.getGripList().get(position),position, SPINNER_GRIP);
				}

				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				View v = spnr_Grip.getChildAt(Grip_POS);
				int top = v.getTop ();
				spnr_Grip.scrollBy(0,top);
				setIsSwappableImage(false);
			}
		});
		

		spnr_Trigger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3)
			{
				if (position == 0)
				{
					AnimateSliderClose();
					setIsSwappableImage(false);
					layoutImageHandler.assignItemNew(null, position, SPINNER_TRIGGER);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_TRIGGER)
				{
					setIsSwappableImage(false);
					layoutImageHandler.assignItemReplaced(Constants.getTriggerList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					layoutImageHandler.assignItemNew(Constants.getTriggerList().get(position),position, SPINNER_TRIGGER);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				View v = spnr_Trigger.getChildAt(Trigger_POS);
				int top = v.getTop ();
				spnr_Trigger.scrollBy(0,top);
				setIsSwappableImage(false);
			}
		});
		

		spnr_Telescope.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {

				if (position == 0)
				{
					AnimateSliderClose();
					setIsSwappableImage(false);
					layoutImageHandler.assignItemNew(null, position, SPINNER_TELESCOPE);
				}
				else if(isSwapablePressed() && layoutImageHandler.getImageType() == SPINNER_TELESCOPE)
				{
					setIsSwappableImage(false);
					layoutImageHandler.assignItemReplaced(Constants.getTelescopeList().get(position));
				}
				else
				{
					AnimateSliderOpen();
					layoutImageHandler.assignItemNew(Constants.getTelescopeList().get(position),position, SPINNER_TELESCOPE);		
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				View v = spnr_Telescope.getChildAt(Telescope_POS);
				int top = v.getTop ();
				spnr_Telescope.scrollBy(0,top);
				setIsSwappableImage(false);	
			}
		});
		
		
		btn_Rotation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// RotateImage toggles and returns the new state; true means the image is
				// rotatable, which shows the unlocked icon.
				final Boolean isRotateable = layoutImageHandler.RotateImage();
				if(isRotateable)
				{
					btn_Rotation.setImageResource(R.drawable.rotation);
				}
				else
				{
					btn_Rotation.setImageResource(R.drawable.rotation_lock);
				}
				
			}
		});

		btn_Zoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// ZoomImage returns true when zoom is now locked, which selects the lock icon.
				final Boolean status = layoutImageHandler.ZoomImage();
				if(status)
				{
					btn_Zoom.setImageResource(R.drawable.zoom_lock);
				}
				else
				{
					btn_Zoom.setImageResource(R.drawable.zoom);
				}
				
			}
		});

		btn_Up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Reordering returns nothing, so no icon changes.
				layoutImageHandler.BringAtTop();
			}
		});
		
		btn_Down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				layoutImageHandler.BringAtBottom();
			}
		});
		
		btn_TopLock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// StickAtTop and StickAtBottom each toggle their own flag and return its new
				// value.
				final Boolean isLocked = layoutImageHandler.StickAtTop();
				if(isLocked)
				{	
					btn_TopLock.setImageResource(R.drawable.top_lock);
				}
				else
				{
					btn_TopLock.setImageResource(R.drawable.top);
				}
				
			}
		});
		
		btn_BottomLock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				
				final Boolean isLocked = layoutImageHandler.StickAtBottom();
				if(isLocked)
				{	
					btn_BottomLock.setImageResource(R.drawable.bottom_lock);
				}
				else
				{
					btn_BottomLock.setImageResource(R.drawable.bottom);
				}	
			}
		});
		
		
		// Arms swap mode and opens the dropdown for the selected image's category. A pick there
		// then replaces that image instead of adding one; a pick in another spinner adds a part and
		// disarms the flag, as the dropdown can close with no pick. An unrecognised type
		// disarms the flag, so no later pick is treated as a swap.
		btn_Swap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The type is read before the flag is armed; an unknown type arms and then disarms
				// the flag in the default case.
				final int type = layoutImageHandler.getImageType();
				setIsSwappableImage(true);
				switch (type) {
					case SPINNER_BARREL:
						// performClick on a Spinner opens its dropdown, so the replacement arrives
						// later through that spinner's onItemSelected.
						spnr_Barrel.performClick();
						break;
						
					case SPINNER_BUTT:
						spnr_Butt.performClick();
						break;
						
					case SPINNER_GRIP:
						spnr_Grip.performClick();
						break;
						
					case SPINNER_MAG:
						spnr_Mag.performClick();
						break;
						
					case SPINNER_TRIGGER:
						spnr_Trigger.performClick();
						break;
						
					case SPINNER_TELESCOPE:
						spnr_Telescope.performClick();
						break;
					default:
						setIsSwappableImage(false);
						break;
				}
			}
		});
		
		btn_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				layoutImageHandler.RemoveItem();
			}
		});
		
		btn_Clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				globV.showInterstitial();
				layoutImageHandler.clearAll();
			}
		});
		
		btn_Lock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// LockImage returns the new locked state, which selects between the two toggle
				// drawables.
				final Boolean isLocked = layoutImageHandler.LockImage();
				if(isLocked)
				{
					btn_Lock.setImageResource(R.drawable.toogle_lock);
				}
				else
				{
					btn_Lock.setImageResource(R.drawable.toogle);
				}
				
			}
		});
		
		btn_Flip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				layoutImageHandler.FlipImage();
			}
		});
		
		btn_Stylize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			     layoutImageHandler.styleizeImage();
				
			}
		});
		
		
		btn_Share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				try
				{
					globV.showInterstitial();
					
					// Runs before the capture, so the snapshot shows the view after this call's
					// change.
					layoutImageHandler.NormalImage();
					
					// UNSPECIFIED specs ask the view for its unconstrained size; the bitmap is
					// still taken from the drawing cache of the laid-out view.
					layoutImageHandler.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
					
					// Order matters: the cache must be enabled before getDrawingCache can build
					// it, and it is destroyed only after createBitmap has used it.
					layoutImageHandler.setDrawingCacheEnabled(true);
					final Bitmap bitmap = Bitmap.createBitmap(layoutImageHandler.getDrawingCache());
					layoutImageHandler.destroyDrawingCache();
					
					DialogScreenShot screenShotDialog = new DialogScreenShot(MainActivity.this, bitmap);
					
					screenShotDialog.show();
					
					screenShotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0)
						{		
						}
					});
					
					screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					
					// This is the second interstitial request in one click; the first ran before
					// the capture.
					globV.showInterstitial();
					
				}// try close
				catch (NullPointerException npe)
				{
				}
				catch (Exception e)
				{
				}
				
			}
		});
		
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The panel's fully open width, in pixels, used by every open and close animation. It is
		// set before the AnimateSlider call below reads it.
		screenWidth = size.x;
		
		btnSlider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				AnimateSlider();
			}
		});
		
		// Runs the first slide at startup; because IsSliderOpen starts true, it closes the panel.
		AnimateSlider();
		
	}// onCreate() close

	/**
	 * Opens the panel and queues the runnable to close it after 2000 ms. Removing any pending
	 * callback first means repeated opens restart the delay instead of queuing several closes.
	 */
	private void OpenSlider()
	{
		IsSliderOpen = true;
		AnimateView(MainActivity.this, btnSlider.getWidth(), screenWidth,layout_Buttons);
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 2000);
	}
	
	/**
	 * Toggles the panel: the flag is flipped before AnimateView runs, so its end listener and
	 * later toggles see the new state.
	 */
	private void AnimateSlider()
	{
		if(IsSliderOpen)
		{
			IsSliderOpen = false;
			AnimateView(MainActivity.this, screenWidth, btnSlider.getWidth(),layout_Buttons);
		}
		else
		{
			IsSliderOpen = true;
			AnimateView(MainActivity.this, btnSlider.getWidth(), screenWidth,layout_Buttons);
		}
	}
	
	/**
	 * Unlike OpenSlider, this neither queues nor cancels the timed close, so a close already
	 * queued by OpenSlider can still run afterwards.
	 */
	private void AnimateSliderOpen()
	{
		IsSliderOpen = true;
		AnimateView(MainActivity.this, btnSlider.getWidth(), screenWidth,layout_Buttons);
	}
	
	private void AnimateSliderClose()
	{
		IsSliderOpen = false;
		AnimateView(MainActivity.this, screenWidth, btnSlider.getWidth(),layout_Buttons);
	}
	
	private Boolean isSwapablePressed()
	{
		return isSwappableImage;
	}
	
	private void setIsSwappableImage(final Boolean isSwappable)
	{
		isSwappableImage = isSwappable;
	}
	
	private Boolean stopBackpressCall = true;
	
	@Override
	public void onBackPressed()
	{
		
		// stopBackpressCall starts true and nothing here changes it, so super.onBackPressed is
		// never reached and only the dialog's Yes button closes the activity.
		if (stopBackpressCall)
		{
		}
		else
		{
			super.onBackPressed();
		}

		// Yes calls finish(); No has an empty handler, and the AlertDialog dismisses itself when
		// either button is pressed.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Alert!");
		dialog.setMessage("Are you sure want to close Weapon Builder?");
		dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				finish();
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch(keyCode) {
		// A D-pad centre press goes to the image handler and is consumed; every other key falls
		// back to the default handling.
		case KeyEvent.KEYCODE_DPAD_CENTER: // 0x17
			layoutImageHandler.trackballClicked();
			result = true; 
			break;
		
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;  
	}



    /**
     * Slides the panel by animating an int width from start to end over 800 ms. Opening passes
     * (slider width, screenWidth) and closing passes the reverse. For example, with a 96 px button
     * on a 1080 px screen, a close runs 1080 down to 96.
     */
    @SuppressLint("NewApi")
	private void AnimateView(Activity context, int start, final int end,final RelativeLayout panelLayout)
    {
    	ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
    	
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            	
                int value = (Integer) (valueAnimator.getAnimatedValue());
                ViewGroup.LayoutParams layoutParams = panelLayout.getLayoutParams();
                // The value sets the panel's width directly, with no scaling.
                layoutParams.width = value;
                // Reassigning the params asks for a new layout; changing the width field alone
                // would not resize the view on screen.
                panelLayout.setLayoutParams(layoutParams);
            }

        });
        
        valueAnimator.addListener(new Animator.AnimatorListener() {
        
        	
        	@Override
        	public void onAnimationStart(Animator arg0) {
        		
        	}
        	
        	@Override
        	public void onAnimationRepeat(Animator arg0) {
        	}
        	
        	
        	@Override
        	public void onAnimationEnd(Animator arg0)
        	{
        		// The closed state is recognised by the end value. In the 1080-to-96 close, end is
        		// 96, which equals the button width, so the right arrow shows; an open ends at
        		// 1080 and shows the left arrow.
        		if (end == btnSlider.getWidth())
        		{
        			btnSlider.setImageResource(R.drawable.right_arrow);
				}
        		else
        		{
					btnSlider.setImageResource(R.drawable.left_arrow);
				}
        	}
        	
        	
        	@Override
        	public void onAnimationCancel(Animator arg0) {
        	
        	}
        });

        // Each call creates and starts its own animator; the 800 ms duration applies to both
        // directions.
        valueAnimator.setDuration(800).start();
    }
}// MainActivity CLOSE
