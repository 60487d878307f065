/*
 * Holds one movable weapon part on the editing canvas: its asset path, a working BitmapDrawable,
 * its on-screen bounds, and its color, texture, tint and flip settings. The constructor only
 * records the path and resources; load() builds the bitmap from assets, reapplies the saved looks
 * through NormalImage, and then places the item through setPos. setPos turns a center, scale and
 * angle into the minX..maxY box that draw and containsPoint use. Most methods that change the look
 * replace drawable with a new bitmap, so all of them need load to have run first.
 */
package com.jalmeza.weaponbuilder.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.jalmeza.weaponbuilder.helper.classes.MultiTouchController;

import java.io.InputStream;

public class Image
{
    private static final float SCREEN_MARGIN = 175.0f;

    
    /**
     * Set by NormalImage and used there to open assets.
     */
    private Context context;       
    /**
     * Rotation in radians; draw converts it to degrees for Canvas.rotate.
     */
    public float angle;
    private BitmapDrawable drawable;	//the name kinda implies this: a drawable image
    private Resources res;
    private float centerX, centerY;
    private int brightness=0;
    private int contrast=0;
    private int hue=0;
    private int saturation = 0;
    
    /**
     * Half of this gives the first-load center Y; getMetrics sets it to the long or short screen
     * side by orientation.
     */
    private int displayHeight;
    private int height, width;
    /**
     * Screen-space bounding box from the last unlocked setPos; it drives both drawing bounds and
     * hit testing.
     */
    private float maxX, maxY, minX, minY;
    /**
     * Snap corner, set only for item types 1 and 5 by setSnapPoints.
     */
    private float snapToX=0, snapToY=0;
    private float scaleX, scaleY;
    private int mImagesIndex;
    /**
     * Half of the scaled width and height, kept between calls so a zoom-locked item reuses its old
     * extents.
     */
    float diffFromCenterX, difFromCenterY;
    /**
     * Resource id of the camo bitmap that setCamo decodes.
     */
    private int textureIndexID=-1; //to save which texture is used...  -1 if none
    private int intcolor=-1;
    private int intItemType;
    private int itemLayerOrder;
    private int myNewImageListIndex;
    private String imagePath;
    private String itemName;
    private String screensize;
    private boolean isItemLocked=false;
    private boolean isZoomLocked = false;
    private boolean isRotateable = true;
    private boolean itemPositionChanged;
    private boolean isFlipped=false;
    private boolean isItemSelected =false;
    private Boolean isStickedAtTop=false;
    private Boolean isStickedAtBottom=false;
    private Boolean isIntColor=false;
    private Boolean isCurrentlySelected=false;
    private boolean isTextured=false;
    /**
     * True until the first load positions the item; later loads reuse the saved center and scale.
     */
    private boolean firstLoad;
 
    
    /**
     * Stores data and reads the display size; no bitmap exists until load is called.
     */
    public Image(String path, Resources resources, String name)
    {
    	//loads the base item, only to be used at creation!  
    	imagePath = path;
        firstLoad = true;
        res= resources;
    	itemName = name;
        getMetrics(res);
    }
    
    public String getPath()
    {
    	return imagePath;
    }
    
    /**
     * Copies fields one by one and shares the same drawable and Resources objects. Snap points,
     * half extents, context, the stick flags and isCurrentlySelected are not copied and keep their
     * defaults.
     */
    public Image(Image copyFrom)
    {		
        imagePath = copyFrom.imagePath;
        firstLoad =copyFrom.firstLoad;
        res = copyFrom.res;
        itemName = copyFrom.itemName;
        drawable = copyFrom.drawable ;
        centerX = copyFrom.centerX;
        centerY = copyFrom.centerY;
        angle = copyFrom.angle;
        brightness = copyFrom.brightness;
        contrast = copyFrom.contrast;
        displayHeight = copyFrom.displayHeight;
        height = copyFrom.height;
        width = copyFrom.width;
        hue = copyFrom.hue;
        intcolor = copyFrom.intcolor;
        isIntColor = copyFrom.isIntColor;
        intItemType = copyFrom.intItemType;
        isFlipped = copyFrom.isFlipped;
        isItemLocked = copyFrom.isItemLocked;
        isItemSelected = copyFrom.isItemSelected;
        isRotateable = copyFrom.isRotateable;
        isZoomLocked = copyFrom.isZoomLocked;
        setTextured(copyFrom.getIsTextured());
        itemLayerOrder = copyFrom.itemLayerOrder;
        itemName = copyFrom.itemName;
        itemPositionChanged = copyFrom.itemPositionChanged;
        maxX = copyFrom.maxX;
        maxY= copyFrom.maxY;
        mImagesIndex = copyFrom.mImagesIndex;
        minX =copyFrom.minX;
        minY = copyFrom.minY;
        myNewImageListIndex =copyFrom.myNewImageListIndex;
        saturation = copyFrom.saturation;
        scaleX = copyFrom.scaleX;
        scaleY = copyFrom.scaleY;
        textureIndexID = copyFrom.textureIndexID;
    }
    
    /**
     * Adds value to each of R, G and B, clamps the result to 0..255 and keeps alpha, pixel by
     * pixel into a new bitmap; e.g. R=250 with value 10 gives 255, and R=5 with value -10 gives 0.
     */
    public static Bitmap doBrightness(Bitmap src, int value) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A,R,G,B;
        int pixel;

        // scan through all pixels
        for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {
                // get pixel color
                pixel = src.getPixel(x, y);

                // get color on each channel
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // increase/decrease each channel
                R += value;
                if(R > 255) { R = 255; }
                else if(R < 0) { R = 0; }

                G += value;
                if(G > 255) { G = 255; }
                else if(G < 0) { G = 0; }

                B += value;
                if(B > 255) { B = 255; }
                else if(B < 0) { B = 0; }

                // apply new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return bmOut;
    }

    
	/**
	 * A 1080x1920 screen gives 1920 in portrait, and a 1920x1080 screen gives 1080 in landscape.
	 */
	private void getMetrics(Resources r)
	{
		Configuration config = r.getConfiguration();
		DisplayMetrics metrics = r.getDisplayMetrics();
		 if (config.orientation == Configuration.ORIENTATION_LANDSCAPE )
		  displayHeight = Math.min( metrics.widthPixels, metrics.heightPixels);
		 else
			 displayHeight  = Math.max( metrics.widthPixels, metrics.heightPixels);
	}
	
	private int getScreenWidth(Resources r)
	{
		DisplayMetrics metrics = r.getDisplayMetrics();
		return(metrics.widthPixels);
	}
	
	/**
	 * With width 200, scaleX 0.5 and centerX 300: diff 200/2*0.5 = 50, so minX 250 and maxX 350.
	 * width/2 is integer division, so an odd width of 101 uses 50.
	 */
	public boolean setPos(final float centerX, final float centerY, final float scaleX, final float scaleY, final float angle) {
    	
		// When zoom is locked the old scale and half extents stay, so only the center moves the
		// box.
		if (!isZoomLocked)
		{
	        //adjust diffs with possible new scaling.
	        diffFromCenterX = width / 2 * scaleX;
	        difFromCenterY = height / 2 * scaleY;
	
	        this.scaleX=scaleX;
	
	        this.scaleY=scaleY;
	
		}
       // A locked item ignores the new center and angle, so its box stays put; it may still take a
       // new scale above, but its bounds are not recomputed from it.
       if (!isItemLocked)
       {
        	 //save the center coords
  	       this.centerX = centerX;
  	       this.centerY = centerY;
  	       if (isRotateable)
  	    	   this.angle = angle;

          //preAdjusting margins:
            minX = centerX - diffFromCenterX;
            maxX = centerX + diffFromCenterX;
            minY = centerY - difFromCenterY;
            maxY = centerY + difFromCenterY;
       }
        // Runs even for locked items, so the snap corner follows the current box.
        setSnapPoints();
        return(true);
}
    
    /**
     * Resizes the loaded bitmap from pixels to dp; at 320 dpi a 400x200 bitmap becomes 200x100.
     */
    private BitmapDrawable setScaledBitmapToDP(String mPath, Resources r)
    {
        Bitmap bm = drawable.getBitmap();
        int ActualWidth = bm.getWidth();
        int ActualHeight  = bm.getHeight();
        int newWidth = (int)(convertPixelsToDps(ActualWidth,r));
        int newHeight = (int) (convertPixelsToDps(ActualHeight,r));
        Bitmap smaller = Bitmap.createScaledBitmap(bm,newWidth,newHeight, false);
        return new BitmapDrawable(r, smaller);
    }
    
    /**
     * Stores all four values and replaces the drawable's filter with one built from them; the
     * other adjust methods below change one value and rebuild the filter from all four.
     */
    public void adjustColor(int brightness, int contrast, int saturation, int hue)
    {
    	this.brightness = brightness;
    	this.contrast = contrast;
    	this.saturation = saturation;
    	this.hue = hue;
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, hue));
    }
    /**
     * Reapplies the stored values, used after a rebuild creates a drawable with no filter.
     */
    public void adjustColor()
    {
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, hue));
    }
    public void adjustColorBrightness(int brightness)
    {
    	this.brightness = brightness;
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(this.brightness, contrast, saturation, hue));
    }
    public void adjustColorContrast(int contrast)
    {
    	this.contrast = contrast;
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, this.contrast, saturation, hue));
    }
    public void adjustColorHue(int hue)
    {
    	this.hue = hue;
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, this.hue));
    }
    public void adjustColorSaturation(int saturation)
    {
    	this.saturation = saturation;
    	drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, this.saturation, hue));
    }

	/**
	 * Hit test against the unrotated box, so a rotated item is tested as if it were not rotated.
	 */
	public boolean containsPoint(float x, float y) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }


    /**
     * densityDpi/160 is the pixels-per-dp factor; 480 dpi gives 3, so 300 px becomes 100.
     */
    public float convertPixelsToDps(float pixels, Resources r)
    {
        DisplayMetrics metrics = r.getDisplayMetrics();
       float dpi =  metrics.densityDpi/160.0f;
        return (pixels/dpi);
    }

    /**
     * Save and restore keep the rotation from leaking into items drawn later on the same canvas.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        // Center of the box, used as the pivot for rotation.
        float cx = (maxX + minX)/2;
        float cy =  (maxY + minY)/2;
        if (drawable != null)
        {
	        drawable.setBounds((int)minX, (int)minY, (int)maxX,(int) maxY);
	        canvas.translate(cx, cy);   //translating coords so that origin is at center of image
	        // Converts radians to degrees.
	        canvas.rotate( angle * 180 / 3.141593f);
	        canvas.translate(-cx, -cy);
	        drawable.draw(canvas);
        }
        canvas.restore();
    }
    
    public float getAngle()
    {
    	return angle;
    }
    public int getBrightness()
    {
    	return brightness;
    }
 
    public float getCenterX(){
		return centerX;
	}
	
	public float getCenterY(){
		return centerY;
	}
    public int getContrast()
    {
    	return contrast;
    }
	public BitmapDrawable getDrawable(){
    	return drawable;
    }

    public int getHeight() {
        return height;
    }
    public int getHue()
    {
    	return hue;
    }
    public int getIntColor(){
    	return intcolor;
    }
    public void setIntColor(int color)
    {
    	this.intcolor = color;
    }
    
  public int getIntItemType()
  {
      return intItemType;
  }
  
  public boolean getIsFlipped()
  {
	  return (isFlipped);
  }
  
  public boolean getIsItemLocked()
  {
  return isItemLocked;
  }
  
  public boolean getIsItemSelected()
  {
      return isItemSelected;
  }
  
  public boolean getIsRotateable()
  {
      return isRotateable;
  }
  
  public boolean getIsTextured()
  {
      return isTextured;
  }
  
  public int getItemLayerOrder()
  {
      return itemLayerOrder;
  }
  
  public String getItemName()
  {
      return itemName;
  }


  public boolean getItemPositionChanged()
  {
      return itemPositionChanged;
  }
  
  public int getMImagesIndex()
  {
	  return mImagesIndex;
  }
  
  public float getMaxX()
  {
      return maxX;
  }

  public float getMaxY()
  {
      return maxY;
  }
  
  public float getMinX()
  {
      return minX;
  }

  public float getMinY()
  {
      return minY;
  }
  public int getMyNewImageListIndex()
  {
      return myNewImageListIndex;
  }
  public int getSaturation()
  {
  	return saturation;
  }

  public float getScaleX(){
	    return scaleX;
  }
  
  public float getScaleY(){
      return scaleY;
  }

  public int getTextureIndexID()
  {
	  return textureIndexID;
  }
  
    public int getWidth() {
        return width;
    }
    
    /**
     * Order matters: metrics first, then NormalImage builds drawable, then width and height come
     * from that drawable before setPos uses them. NormalImage leaves drawable unchanged if the
     * asset cannot be opened.
     */
    public void load(Context context, Resources r) {
        getMetrics(r);
        //generate bitmap for drawing...
        NormalImage(context,imagePath);
            // Screens reported as small or normal keep the asset's pixel size; any other size is
            // scaled down to dp.
            if ((determineScreenSize(r) != "small") && (determineScreenSize(r) != "normal"))
                drawable = setScaledBitmapToDP(imagePath, r);

        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
    		float newX,newY,newScaleX,newScaleY;
            if (firstLoad)
            {
            	// With displayHeight 1920 both start at 960; a displayHeight of 300 gives 150,
            	// which is below SCREEN_MARGIN, so 175 is used.
            	newY = newX = displayHeight / 2;
	            if (newX < SCREEN_MARGIN) newY = newX = SCREEN_MARGIN ;
	            // X is then fixed at 150 px, so only Y keeps the value from above.
	            newX = 150;
	            int myDisplaySize = getScreenWidth(r);
	            // An item at least half the screen width starts at half size; on a 1080 px wide
	            // screen a 600 px item gets 0.5.
	            if (width>=myDisplaySize/2)
	            	newScaleX=newScaleY=.5f;
	            else
	            	newScaleX=newScaleY=1.0f;
		        firstLoad = false;  //not necessary anymore...	
            }
            else
            {
            	newX=centerX;
            	newY=centerY;
            	newScaleX=scaleX;
            	newScaleY=scaleY;
            }
            
            // Angle 0 resets rotation on every load when the item is rotateable and unlocked;
            // resetDrawable restores the angle afterwards.
            setPos(newX, newY, newScaleX,newScaleY, 0);

    }
    /**
     * Zeroing the four color values before load keeps NormalImage from reapplying them; texture,
     * tint and flip are still reapplied.
     */
    public void resetDrawable(Context context )
    {
    	float  oldX=this.centerX;
    	float  oldY=this.centerY;
    	float  oldAngle=angle;
    	float  oldScaleX=scaleX;
    	float  oldScaleY=scaleY;

    	this.contrast = 0;
        this.brightness = 0;
        this.saturation = 0;
        this.hue = 0;
        load(context, res);
        // Puts back the position, scale and angle that load overwrote.
        this.setPos(oldX, oldY, oldScaleX, oldScaleY, oldAngle);
    }
    
    /**
     * Copies only the stored color values; no filter is applied until adjustColor runs.
     */
    public void UpdateImageWithTexture(Image mCurrentImage)
    {
    	this.contrast = mCurrentImage.contrast;
        this.brightness =mCurrentImage.brightness;
        this.saturation = mCurrentImage.saturation;
        this.hue = mCurrentImage.hue;
    }


    public void setDrawable(BitmapDrawable drawable)
    {
    	this.drawable = drawable;
    }

    /**
     * Toggles the lock and returns the new state.
     */
    public Boolean setImageLocked()
    {
        if (isItemLocked)
            isItemLocked=false;
        else
            isItemLocked=true;

        return(isItemLocked);
    }
    
    public Boolean setImageRotateable()
    {
        if (isRotateable)
            isRotateable=false;
        else
            isRotateable=true;

        return(isRotateable);
    }

    /**
     * The returned value is isZoomLocked, so true means zooming is now blocked.
     */
    public Boolean setImageZoomable()
    {
        if (isZoomLocked)
            isZoomLocked = false;
        else
            isZoomLocked= true;

        return(isZoomLocked);
    }

    /**
     * Toggles the flag and mirrors the current bitmap; the new drawable carries no color filter,
     * unlike FlipPreImage.
     */
    public void setDrawableFlipped()
	{
		Bitmap bitmap = drawable.getBitmap();
		Bitmap flippedBitmap = flipItem(bitmap);
		BitmapDrawable flippedDrawable = new BitmapDrawable(res, flippedBitmap);
		if (isFlipped)
			this.isFlipped= false;
		else
			this.isFlipped=true;
		this.drawable = flippedDrawable;
	}
    
	/**
	 * A -1 X scale mirrors left to right; the result has the same size as the input.
	 */
	public Bitmap flipItem(Bitmap bitmap)
	{
		  Matrix matrix = new Matrix();
		 matrix.preScale(-1.0f, 1.0f);
		 bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		return(bitmap);
	}
    
    public void setIntItemType(int intType)
    {
        this.intItemType = intType;
    }

    public void setIsItemLocked(boolean lock)
    {
    this.isItemLocked = lock;
    }
    public void setIsZoomLocked(boolean lock)
    {
    this.isZoomLocked = lock;
    }
    public Boolean getIsZoomLocked()
    {
    return this.isZoomLocked;
    }

    public void setIsItemSelected(boolean selected)
    {
        this.isItemSelected = selected;
    }
    
    public void setItemLayerOrder(int newLayerOrder)
    {
        this.itemLayerOrder = newLayerOrder;
    }
    
    public void setItemPositionChanged(boolean positionChanged)
    {
        this.itemPositionChanged = positionChanged;
    }
    
    public void setMImagesIndex(int mImagesIndex)
    {
        this.mImagesIndex = mImagesIndex;
    }
    
    public void setMyNewImageListIndex (int myNewImageListIndex)
    {
        this.myNewImageListIndex = myNewImageListIndex;
    }

    /**
     * Maps a multitouch gesture state to setPos. Without the anisotropic flag, the single uniform
     * scale is used for both axes.
     */
    public boolean setPos(MultiTouchController.PositionAndScale newPos)
    {
        final float newX = newPos.getXOff();
        final float newY = newPos.getYOff();

        // bit 2 of the UI mode: separate horizontal and vertical scaling
		final float scaleX;
        if ((ImageHandlerView.mUIMode & ImageHandlerView.UI_MODE_ANISOTROPIC_SCALE) != 0) {
            scaleX = newPos.getScaleX();
        } else {
            scaleX = newPos.getScale();
        }

        final float scaleY;
        if ((ImageHandlerView.mUIMode & ImageHandlerView.UI_MODE_ANISOTROPIC_SCALE) != 0) {
            scaleY = newPos.getScaleY();
        } else {
            scaleY = newPos.getScale();
        }
        
        return  setPos(newX, newY,scaleX,scaleY,newPos.getAngle());
    }
    
    public void setRotateable(boolean rotateable)
    {
        isRotateable = rotateable;
    }
    
    
    
    /**
     * Type 1 snaps to the top-right corner (maxX, minY) and type 5 to the top-left (minX, minY);
     * other types keep the old snap values.
     */
    public void setSnapPoints()
    {
        switch (intItemType)
        {
            case 1:
                snapToX= maxX;
                snapToY= minY;
                break;
            case 5:
                snapToX= minX;
                snapToY= minY;
                break;
            default:
                break;
        }
    }
    public void setTextureIndexID(int ID)
    {
    	this.textureIndexID= ID;
    }
    public void setTextured(boolean isTextured)
    {
    	this.isTextured = isTextured;
    }

    public void unload() {
        drawable = null;
    }

    /**
     * Returns "large", "normal", "small" or "unknown", and also stores it in screensize; sizes
     * such as xlarge fall to "unknown".
     */
    private String determineScreenSize(Resources r)
    {
        screensize = "unknown";
        if ((r.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            screensize = "large";
        }
        else  if ((r.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            screensize = "normal";
        }
        if ((r.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            screensize = "small";
        }
        return screensize;
    }
    
    /**
     * Replaces drawable with a copy that has an outer glow. The item's color filter is baked into
     * the pixels, so the new drawable has no filter.
     */
    public void HighlightImage(Context baseContext)
    {
    	
		Bitmap bitmap = drawable.getBitmap();
	    // Same size as the source, so any glow beyond the edges is clipped.
	    Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmOut);
	    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	    // render
	    Paint ptBlur = new Paint();
	    // An OUTER blur of radius 25 keeps only the halo outside the shape when the alpha mask is
	    // extracted.
	    ptBlur.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.OUTER));
	    int[] offsetXY = new int[2];
	    // offsetXY receives where the blurred mask sits relative to the source, usually negative
	    // because the halo is larger.
	    Bitmap bmAlpha = bitmap.extractAlpha(ptBlur, offsetXY);
	    Paint ptAlphaColor = new Paint();
	    ptAlphaColor.setColor(0xFF2FFF2F);
	    // The mask is drawn in one fixed opaque color set just above; the bitmap is recycled once
	    // drawn.
	    canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
	    bmAlpha.recycle();
	    // Canvas and bitmap are the same size, so both values are 0.
	    int CentreX = (canvas.getWidth() - bitmap.getWidth())/2;
	    int CentreY = (canvas.getHeight() - bitmap.getHeight())/2;
	    Paint p = new Paint();
	    p.setColorFilter(ColorFilterGenerator.adjustColor(this.brightness, this.contrast, this.saturation, this.hue));
	    canvas.drawBitmap(bitmap, CentreX,CentreY,p);  
        // Uses the context's Resources, not the stored res.
        this.drawable = new BitmapDrawable(baseContext.getResources(), bmOut);
    }
	
	/**
	 * Rebuilds drawable from the asset and then reapplies the saved looks in a fixed order:
	 * texture, tint, color values, flip. Tint and texture each create a new drawable without a
	 * filter, so the color filter has to come after them; flipping last uses FlipPreImage, which
	 * keeps that filter.
	 */
	public void NormalImage(Context baseContext, String mPath)
	{
	    this.context = baseContext;
	    Bitmap originalBitmap;
	    AssetManager assetManager = context.getAssets();
	    try {
	    	// Only the last path segment is opened, from the assets root; "parts/barrel.png" opens
	    	// "barrel.png".
	    	String[] components = mPath.split("/");
	        InputStream is = assetManager.open(components[components.length-1]);
	        originalBitmap = BitmapFactory.decodeStream(is);
	        is.close();
	    } catch (Exception e)
	    {
	    	// On any failure, drawable and the saved state are left as they were.
	    	return;
	    }
	    
	    
	    // Copying into a new ARGB_8888 bitmap gives later canvas operations a mutable 32-bit
	    // bitmap.
	    Bitmap argbBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas argbCanvas = new Canvas(argbBitmap);
	    argbCanvas.drawBitmap(originalBitmap, 0,0, null);
	    drawable = new BitmapDrawable(baseContext.getResources(), argbBitmap);
	    if (getIsTextured())
	    {
	    	setCamo(baseContext, getTextureIndexID());
	    }
	    if (isIntColor)
	    	setItemColor(context,intcolor);
	    // Skipped when all four values are 0, so no filter is set in that case.
	    if (brightness!=0 || contrast!=0 || saturation!=0 || hue!=0)
	    	this.adjustColor();
	    if (isFlipped)
	    	this.FlipPreImage();
	}

	public Boolean getIsIntColor() {
		return isIntColor;
	}

	public void setIsIntColor(Boolean isIntColor) {
		this.isIntColor = isIntColor;
	}
    /**
     * Does nothing unless isIntColor is set. It draws the original, then a full-size rectangle
     * with MULTIPLY blending and a LightingColorFilter that uses intcolor as both multiply and add
     * color.
     */
    public void setItemColor(Context context, int intColor)
    {
    if (isIntColor){ 
        intcolor = intColor;
	    Drawable currentDrawable = drawable;
	    Bitmap originalBitmap, tintedBitmap;
	    
	    if (currentDrawable instanceof BitmapDrawable)
	    {
	    	originalBitmap = ((BitmapDrawable)currentDrawable).getBitmap();
	 
	    	final int width = originalBitmap.getWidth();
			final int height = originalBitmap.getHeight();
			
			tintedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(tintedBitmap);
			Paint tintPaint = new Paint();
			BitmapShader shader = new BitmapShader(tintedBitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);  
			tintPaint.setShader(shader);
			tintPaint.setColorFilter(new LightingColorFilter(intcolor, intcolor));
			tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(originalBitmap, 0,0, null);
			canvas.drawRect(0, 0, width, height, tintPaint);
	        // The tinted drawable has no color filter; NormalImage calls adjustColor afterwards.
	        drawable =new BitmapDrawable(res,tintedBitmap);
	    }
        }
    }

	/**
	 * Decodes the texture by resource id, draws it at the origin, then draws the item over it with
	 * MULTIPLY. The result has the item's size and replaces drawable with a fixed preset color
	 * filter.
	 */
	public void setCamo(Context context, int textureID)
	{
		this.textureIndexID = textureID;
		Bitmap alphaBitmap =drawable.getBitmap();
		Bitmap CamoBitmap = BitmapFactory.decodeResource(res, getTextureIndexID());

	    Bitmap CombinedBitmap = Bitmap.createBitmap(alphaBitmap.getWidth(), alphaBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas combinedCanvas = new Canvas(CombinedBitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		p.setDither(true);
		combinedCanvas.drawBitmap(CamoBitmap, 0, 0, null);
		combinedCanvas.drawBitmap(alphaBitmap, 0,0, p);
		p.setXfermode(null);
		
		BitmapDrawable texturedDrawable = new BitmapDrawable(res, CombinedBitmap);
		texturedDrawable.setColorFilter(ColorFilterGenerator.adjustColor(40, 10, 10, 30));
		this.drawable = texturedDrawable;
        setTextured(true);
	}
	/**
	 * Builds and returns a textured drawable without storing it. The item is mirrored first, then
	 * the pattern is stretched over it at alpha 180 of 255.
	 */
	public BitmapDrawable DrawTexture(Context baseContext, int textureDrawable)
	{
	    Bitmap bitmap = flipItem(drawable.getBitmap());
	    Resources r = baseContext.getResources();
	    Drawable patternDrawable = r.getDrawable(textureDrawable);
	    BitmapDrawable myBG = ((BitmapDrawable)patternDrawable);
	    myBG.setAlpha(180);
	    myBG.setBounds(0, 0,bitmap.getWidth(), bitmap.getHeight());
	    Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmOut);
	    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, 0, 0, null);
 	    myBG.draw(canvas);
	    return new BitmapDrawable(r, bmOut);
	}
	
	/**
	 * This mirrors without touching isFlipped and keeps the colour filter, so a rebuild can apply
	 * a flip that is already recorded.
	 */
	public void FlipPreImage()
	{
		Bitmap bitmap = drawable.getBitmap();
		Bitmap flippedBitmap = flipItem(bitmap);
		BitmapDrawable flippedDrawable = new BitmapDrawable(res, flippedBitmap);
		flippedDrawable.setColorFilter(drawable.getColorFilter());
		this.drawable = flippedDrawable;
	}
	
	public boolean isCurrentlySelected()
	{
		return(isCurrentlySelected);
	}

	public void setStickAtTop(Boolean isStickedAtTop) {
		this.isStickedAtTop = isStickedAtTop;
	}
	public boolean getStickAtTop() {
		return(this.isStickedAtTop);
	}
	public void  setStickAtBottom(Boolean isStickedAtBottom)
	{
		this.isStickedAtBottom = isStickedAtBottom;
	}
	public Boolean getStickAtBottom()
	{
		return this.isStickedAtBottom;
	}
    public void setCurrentlySelected(Boolean isCurrentlySelected) {
    	this.isCurrentlySelected = isCurrentlySelected;
	}
    /**
     * Mirrors the bitmap on every call, whatever the old flag value was, so the flag and the
     * picture only agree when the argument really toggles the state.
     */
    public void setFlipped(boolean isFlipped)
	{
		this.isFlipped = isFlipped;
		Bitmap bitmap = drawable.getBitmap();
		Bitmap flippedBitmap = flipItem(bitmap);
		BitmapDrawable flippedDrawable = new BitmapDrawable(res, flippedBitmap);
		this.drawable = flippedDrawable;
	}

}
