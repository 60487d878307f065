/*
 * A custom View that holds an ordered list of Image parts, draws them in list order, and lets the
 * user drag, scale and rotate them through MultiTouchController. The controller calls back into
 * the MultiTouchObjectCanvas methods at the end of the class. mSelectedIndex marks the chosen
 * part, and most public editing methods (lock, rotate, zoom, flip, layer moves, stick, remove,
 * stylize) act on the image at that index. Index 0 is drawn first and so lies at the bottom, while
 * hit testing walks from the end so the topmost part wins. Top and bottom stick flags pin a part
 * to the end or start of the list, and insertions and layer moves step around it.
 */
package com.jalmeza.weaponbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmeza.weaponbuilder.MyApplication;
import com.jalmeza.weaponbuilder.dialogs.DialogStylize;
import com.jalmeza.weaponbuilder.helper.classes.MultiTouchController;
import com.jalmeza.weaponbuilder.interfaces.OnViewUpdate;

import java.util.ArrayList;

public class ImageHandlerView extends View implements MultiTouchController.MultiTouchObjectCanvas<Image> {

    private MyApplication globV;
    /**
     * Bit flags tested against mUIMode: bit 1 turns on rotation and bit 2 turns on separate x and
     * y scaling.
     */
    private static final int UI_MODE_ROTATE = 1;
    static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    private Image selectedImage;
    private ArrayList<Image> mImages = new ArrayList<Image>();
    private MultiTouchController<Image> multiTouchController = new MultiTouchController<Image>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

    /**
     * Static, so every instance of this view shares one mode; trackballClicked cycles it.
     */
    public static int mUIMode = UI_MODE_ROTATE;

    /**
     * While true, onDraw draws circles at the current touch points on every frame.
     */
    private boolean mShowDebugInfo = true;

    private Paint mLinePaintTouchPointCircle = new Paint();

    /**
     * Index into mImages of the chosen part, or -1 when none is chosen.
     */
    private int mSelectedIndex = -1;

    /**
     * getDraggableObjectAtPoint calls this on every hit, so it has to be set through
     * setOnViewUpdateListener before the first touch lands on a part.
     */
    private OnViewUpdate onViewUpdateListener;

    /**
     * The other two constructors chain into this one, so init runs exactly once per instance.
     */
    public ImageHandlerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImageHandlerView(Context context) {
        this(context, null);
    }

    public ImageHandlerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Sets up the green stroke paint used by drawMultitouchDebugMarks and gives the view a white
     * background.
     */
    private void init(Context context) {
        mLinePaintTouchPointCircle.setColor(Color.GREEN);
        mLinePaintTouchPointCircle.setStrokeWidth(3);
        mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);

        setBackgroundColor(Color.WHITE);

    }

    /**
     * Loads every image with this view's resources; unloadImages below is its counterpart.
     */
    public void loadImages(Context context) {
        int n = mImages.size();
        for (int i = 0; i < n; i++) {
            mImages.get(i).load(context, getResources());
        }
    }

    public void unloadImages() {
        int n = mImages.size();
        for (int i = 0; i < n; i++) {
            mImages.get(i).unload();
        }
    }

    /**
     * Swaps the selected part for a new image built from imagePath, copying over its position,
     * scale, angle, type and lock, rotate, zoom, flip and stick flags, so the new part keeps the
     * old one's place and settings. With mSelectedIndex at -1 the first get throws, and the empty
     * catch leaves the list unchanged.
     */
    public void assignItemReplaced(String imagePath) {
        try {

            float tempCenterX = mImages.get(mSelectedIndex).getCenterX();
            float tempCenterY = mImages.get(mSelectedIndex).getCenterY();
            float tempAngle = mImages.get(mSelectedIndex).getAngle();
            float tempScaleX = mImages.get(mSelectedIndex).getScaleX();
            float tempScaleY = mImages.get(mSelectedIndex).getScaleY();
            int tempIntItemType = mImages.get(mSelectedIndex).getIntItemType();
            boolean tempIsItemRotateable = mImages.get(mSelectedIndex).getIsRotateable();
            boolean tempIsItemLocked = mImages.get(mSelectedIndex).getIsItemLocked();
            boolean tempIsDrawableFlipped = mImages.get(mSelectedIndex).getIsFlipped();
            boolean tempIsItemSelected = mImages.get(mSelectedIndex).getIsItemSelected();
            boolean tempIsZoomLocked = mImages.get(mSelectedIndex).getIsZoomLocked();
            boolean tempStickAtTop = mImages.get(mSelectedIndex).getStickAtTop();
            boolean tempStickAtBottom = mImages.get(mSelectedIndex).getStickAtBottom();

            Image image = new Image(imagePath, this.getResources(), "");
            image.load(this.getContext(), this.getResources());
            image.setIntItemType(tempIntItemType);
            image.angle = tempAngle;
            image.setPos(tempCenterX, tempCenterY, tempScaleX, tempScaleY, tempAngle);//important pos
            image.setRotateable(tempIsItemRotateable);
            image.setIsItemLocked(tempIsItemLocked);
            if (tempIsDrawableFlipped)
                image.setFlipped(true);
            image.setIsItemSelected(tempIsItemSelected);
            image.setIsZoomLocked(tempIsZoomLocked);
            image.setStickAtTop(tempStickAtTop);
            image.setStickAtBottom(tempStickAtBottom);
            // The panel's toggles act on the currently selected image, so the selection carries over.
            if (mImages.get(mSelectedIndex).isCurrentlySelected()) {
                image.HighlightImage(getContext());
                image.setCurrentlySelected(true);
            }


            // Removing and re-adding at the same index keeps the layer order, and mSelectedIndex
            // still points at the replacement.
            mImages.remove(mSelectedIndex);
            mImages.add(mSelectedIndex, image);
            invalidate();


        } catch (Exception e) {

        }
    }

    /**
     * With a path, a new part is put on top of the stack, or just under a top-stuck part. For
     * example, with four parts where index 3 is stuck at top, the new part goes in at 3 and the
     * stuck one moves to 4. A null path removes every part of the given type instead.
     */
    public void assignItemNew(String imgPath, int tempItemOrder, int tempIntItemType) {
        if (imgPath != null) {
            Image image = new Image(imgPath, this.getResources(), "");
            image.load(this.getContext(), this.getResources());
            image.setIntItemType(tempIntItemType);
            image.setItemLayerOrder(tempItemOrder);
            image.setMyNewImageListIndex(0);
            int NewImageIndex = mImages.size();

            if (isAnyImageStickedAtTop() == true) {
                NewImageIndex--;
                // The stuck image moves up one slot; a selection on it follows it.
                if (mSelectedIndex == NewImageIndex) mSelectedIndex++;
            }
            mImages.add(NewImageIndex, image);
            invalidate();

        } else {
            // A null path removes the category's parts; the selection follows its image, or goes
            // with it.
            Image selected = mSelectedIndex >= 0 ? mImages.get(mSelectedIndex) : null;
            // Walks backwards so that a removal does not shift the indices still to be checked.
            for (int i = mImages.size() - 1; i >= 0; i--) {
                if (mImages.get(i).getIntItemType() == tempIntItemType) {
                    mImages.remove(i);
                }
            }
            // indexOf gives -1 when the selected part was among those removed or when nothing was
            // selected.
            mSelectedIndex = mImages.indexOf(selected);
            invalidate();
        }
    }

    /**
     * Drawing in list order makes later entries cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int n = mImages.size();
        for (int i = 0; i < n; i++) {
            mImages.get(i).draw(canvas);
        }
        if (mShowDebugInfo) drawMultitouchDebugMarks(canvas);
    }


    /**
     * Cycles the mode 0, 1, 2, 0. In mode 0 there is uniform scale only, mode 1 adds rotation, and
     * mode 2 scales x and y separately without rotation.
     */
    public void trackballClicked() {
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    /**
     * Draws at most two touch points, each with radius 50 + pressure × 80; a pressure of 0.5, for
     * instance, gives 90 pixels. A line joins the two points when there are two.
     */
    private void drawMultitouchDebugMarks(Canvas canvas) {
        if (currTouchPoint.isDown()) {
            float[] xs = currTouchPoint.getXs();
            float[] ys = currTouchPoint.getYs();
            float[] pressures = currTouchPoint.getPressures();
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for (int i = 0; i < numPoints; i++)
                canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80, mLinePaintTouchPointCircle);
            if (numPoints == 2)
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
        }
    }

    /**
     * The loop only checks that some image carries the selected flag; the toggle itself goes to
     * the image at mSelectedIndex, and its result is returned. Returns false when no image is
     * flagged.
     */
    public Boolean LockImage() {
        Boolean isImageViewEditable = false;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).isCurrentlySelected()) {
                isImageViewEditable = mImages.get(mSelectedIndex).setImageLocked();
                break;

            }
        }
        return isImageViewEditable;
    }

    /**
     * Same pattern as LockImage, but the default result is true when no image is flagged.
     */
    public Boolean RotateImage() {
        Boolean isImageViewEditable = true;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).isCurrentlySelected()) {
                isImageViewEditable = mImages.get(mSelectedIndex).setImageRotateable();
                break;

            }
        }
        return isImageViewEditable;
    }

    /**
     * Same pattern as LockImage for the zoom toggle, with false when no image is flagged.
     */
    public Boolean ZoomImage() {
        Boolean isImageViewEditable = false;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).isCurrentlySelected()) {
                isImageViewEditable = mImages.get(mSelectedIndex).setImageZoomable();
                break;

            }
        }
        return isImageViewEditable;
    }

    /**
     * Flips the image at mSelectedIndex and redraws, only when some image carries the selected
     * flag.
     */
    public void FlipImage() {
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).isCurrentlySelected()) {
                mImages.get(mSelectedIndex).setDrawableFlipped();
                invalidate();
                break;

            }
        }
    }

    /**
     * Moves the selected part to the top layer and clears both of its stick flags. The flags are
     * cleared before isAnyImageStickedAtTop runs, so that check only sees other parts. For
     * example, with five parts, selection at 1 and index 4 stuck at top, the list shrinks to four,
     * the part goes in at 3 and the stuck part stays last.
     */
    public void BringAtTop() {

        if (mImages.size() != 0 && mSelectedIndex != -1) {

            Image image = mImages.get(mSelectedIndex);
            image.setStickAtBottom(false);
            image.setStickAtTop(false);
            mImages.remove(image);
            int NewImageIndex = mImages.size();

            if (isAnyImageStickedAtTop() == true) {
                NewImageIndex--;
            }

            mSelectedIndex = NewImageIndex;
            mImages.add(mSelectedIndex, image);
            invalidate();


        }
    }

    /**
     * Mirror of BringAtTop: the part goes to index 0, or to index 1 when another part is stuck at
     * bottom.
     */
    public void BringAtBottom() {
        if (mImages.size() != 0 && mSelectedIndex != -1) {

            Image image = mImages.get(mSelectedIndex);
            image.setStickAtBottom(false);
            image.setStickAtTop(false);
            mImages.remove(image);
            int NewImageIndex = 0;

            if (isAnyImageStickedAtBottom() == true) {
                NewImageIndex++;
            }

            mSelectedIndex = NewImageIndex;
            mImages.add(mSelectedIndex, image);
            invalidate();


        }

    }

    /**
     * Toggles the top stick flag of the selected part and returns its new state, or false when
     * nothing is selected. Only one part can stay stuck at top.
     */
    public Boolean StickAtTop() {

        if (mImages.size() != 0 && mSelectedIndex != -1) {

            Image image = mImages.get(mSelectedIndex);
            if (image.getStickAtTop() == true) {
                image.setStickAtTop(false);
            } else {
                image.setStickAtTop(true);
            }

            // Clears the top flag on every other part, and the bottom flag on the selected one,
            // since a part cannot be stuck at both ends.
            for (int i = 0; i < mImages.size(); i++) {
                if (i == mSelectedIndex) {
                    mImages.get(i).setStickAtBottom(false);
                } else {
                    mImages.get(i).setStickAtTop(false);
                }
            }


            // The part moves to the end of the list whether the flag was turned on or off, and the
            // selection follows it.
            mImages.remove(mSelectedIndex);
            mSelectedIndex = mImages.size();
            mImages.add(mSelectedIndex, image);

            invalidate();
            return image.getStickAtTop();

        }

        return false;


    }

    /**
     * Returns the item type of the selected part, or -1 when nothing is selected.
     */
    public int getImageType() {

        if (mImages.size() != 0 && mSelectedIndex != -1) {
            Image image = mImages.get(mSelectedIndex);
            return image.getIntItemType();
        }
        return -1;
    }

    /**
     * Mirror of StickAtTop: it toggles the bottom flag, clears that flag on the other parts, and
     * moves the selected part to index 0.
     */
    public Boolean StickAtBottom() {

        if (mImages.size() != 0 && mSelectedIndex != -1) {

            Image image = mImages.get(mSelectedIndex);
            if (image.getStickAtBottom() == true) {
                image.setStickAtBottom(false);
            } else {
                image.setStickAtBottom(true);
            }

            for (int i = 0; i < mImages.size(); i++) {
                if (i == mSelectedIndex) {
                    mImages.get(i).setStickAtTop(false);
                } else {
                    mImages.get(i).setStickAtBottom(false);
                }
            }

            mImages.remove(mSelectedIndex);
            mSelectedIndex = 0;
            mImages.add(mSelectedIndex, image);

            invalidate();
            return image.getStickAtBottom();

        }
        return false;
    }

    /**
     * Drops the selected part and clears the selection.
     */
    public void RemoveItem() {
        if (mImages != null && mImages.size() != 0 && mSelectedIndex >= 0) {
            mImages.remove(mSelectedIndex);
            mSelectedIndex = -1;
            invalidate();
        }
    }

    /**
     * Hands the list to the application object, then opens the stylize dialog for the selected
     * index at full width. globV is set here, and applyStylesAll depends on it, so that method
     * only works after this one has run.
     */
    public void styleizeImage() {
        if (mImages != null && mImages.size() != 0 && mSelectedIndex >= 0) {



            globV = ((MyApplication) getContext().getApplicationContext());
            globV.setImages(mImages);
            DialogStylize dialog = new DialogStylize(getContext(), mSelectedIndex);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();

            lp.copyFrom(window.getAttributes());
            // This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            dialog.show();

            // Both buttons read the list back from the application object before redrawing, so the
            // dialog's edits show up in this view.
            dialog.getBtnApply().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mImages = globV.getImages();
                    invalidate();
                    dialog.dismiss();
                }
            });
            dialog.getBtnApplyAll().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mImages = globV.getImages();
                    applyStylesAll(dialog.getImage(), dialog);
                    invalidate();
                    dialog.dismiss();
                }
            });

        }


    }

    /**
     * Copies the dialog's current brightness, contrast, saturation and hue onto every part in the
     * list held by the application object. The solid colour and the texture are copied from mImage
     * only when that option is set on it, and then each part is re-rendered through NormalImage.
     */
    public void applyStylesAll(Image mImage, DialogStylize dialog) {
        ArrayList<Image> imageList = globV.getImages();
        Boolean isTexture = mImage.getIsTextured();
        Boolean isIntColor = mImage.getIsIntColor();
        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).adjustColorBrightness(dialog.getCurrentBrightness());
            imageList.get(i).adjustColorContrast(dialog.getCurrentContrast());
            imageList.get(i).adjustColorSaturation(dialog.getCurrentSaturation());
            imageList.get(i).adjustColorHue(dialog.getCurrentHue());
            if (isIntColor) {
                imageList.get(i).setIsIntColor(true);
                imageList.get(i).setIntColor(mImage.getIntColor());
            }
            if (isTexture) {
                imageList.get(i).setTextured(true);
                imageList.get(i).setTextureIndexID(mImage.getTextureIndexID());
            }
            if (isIntColor || isTexture) {
                imageList.get(i).NormalImage(getContext(), imageList.get(i).getPath());
            }

        }



    }

    /**
     * Empties the view and clears both the selection index and the last picked image.
     */
    public void clearAll() {
        mImages.clear();
        mSelectedIndex = -1;
        selectedImage = null;
        invalidate();
    }

    /**
     * Returns true at the first part found with the top stick flag; isAnyImageStickedAtBottom
     * below does the same for the bottom flag.
     */
    private Boolean isAnyImageStickedAtTop() {
        Boolean ImageStickedAtTop = false;

        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).getStickAtTop() == true) {
                ImageStickedAtTop = true;
                break;
            }
        }
        return ImageStickedAtTop;


    }

    private Boolean isAnyImageStickedAtBottom() {
        Boolean ImageStickedAtBottom = false;

        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).getStickAtBottom() == true) {
                ImageStickedAtBottom = true;
                break;
            }
        }
        return ImageStickedAtBottom;


    }

    /**
     * Needs a valid selection; with mSelectedIndex at -1 the get throws IndexOutOfBoundsException,
     * and the same holds for isImageStickedAtBottom.
     */
    public Boolean isImageStickedAtTop() {
        return mImages.get(mSelectedIndex).getStickAtTop();
    }

    public Boolean isImageStickedAtBottom() {
        return mImages.get(mSelectedIndex).getStickAtBottom();
    }

    /**
     * The controller turns touch events into calls to getDraggableObjectAtPoint, selectObject,
     * getPositionAndScale and setPositionAndScale.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * First restores the normal look of the topmost image still carrying the selected flag. It
     * then hit tests from the top of the stack down, and the first part containing the point
     * becomes the selection: it is highlighted and the listener is notified.
     */
    @Override
    public Image getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
        float x = pt.getX(), y = pt.getY();


        selectedImage = null;
        for (int i = mImages.size() - 1; i >= 0; i--) {
            selectedImage = mImages.get(i);
            if (selectedImage.isCurrentlySelected()) {
                mImages.get(i).NormalImage(getContext(), selectedImage.getPath());
                mImages.get(i).setCurrentlySelected(false);
                break;
            }
        }

        for (int i = mImages.size() - 1; i >= 0; i--) {
            selectedImage = mImages.get(i);
            if (selectedImage.containsPoint(x, y)) {
                mSelectedIndex = i;
                mImages.get(i).HighlightImage(getContext());
                mImages.get(i).setCurrentlySelected(true);
                selectedImage = mImages.get(i);
                onViewUpdateListener.OnUpdate(selectedImage);
                return selectedImage;

            }
        }
        // Nothing was hit, so nothing stays selected.
        mSelectedIndex = -1;
        selectedImage = null;
        return null;

    }

    /**
     * Restores the normal look of the selected part using the path of the last picked image, and
     * does nothing when nothing is selected.
     */
    public void NormalImage() {
        if (mImages.size() <= 0 || mSelectedIndex < 0) {
            return;
        }
        if (selectedImage != null) {
            mImages.get(mSelectedIndex).NormalImage(getContext(), selectedImage.getPath());
        }

    }


    /**
     * Stores the touch point for the debug marks. After a pick it puts a stuck part back at its
     * end of the list, so dragging it never changes its layer.
     */
    @Override
    public void selectObject(Image img, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (img != null) {

            if (img.getStickAtTop() == true) {
                mImages.remove(img);
                mImages.add(img);
            } else if (img.getStickAtBottom() == true) {
                mImages.remove(img);
                mImages.add(0, img);
            }

        }

        invalidate();
    }

    /**
     * Tells the controller the part's current state. The uniform scale is the mean of the x and y
     * scales, so 1.0 and 2.0 give 1.5, and the mode bits decide which of uniform scale, x and y
     * scale, and rotation may change.
     */
    @Override
    public void getPositionAndScale(Image img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(), img.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
    }

    /**
     * Redraws only when the part accepts the new position and scale; the result goes back to the
     * controller.
     */
    @Override
    public boolean setPositionAndScale(Image img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);

        boolean ok = img.setPos(newImgPosAndScale);


        if (ok)
            invalidate();
        return ok;
    }

    public void setOnViewUpdateListener(OnViewUpdate onViewUpdateListener) {
        this.onViewUpdateListener = onViewUpdateListener;
    }
}
