/*
 * Lets the user restyle one image from the application's shared image list, changing it in place
 * while a preview shows each edit. The constructor looks up the image by index and rebuilds it. It
 * snapshots the image into a copy and saved level, texture and colour fields, and sets the four
 * level bars. It then wires the bars and the reset, cancel, texture and colour buttons. Each bar
 * listener applies its level to the image and refreshes the preview, the two pickers switch the
 * image between textured and solid-colour mode, and cancel rolls it back from the saved fields.
 */
package com.jalmeza.weaponbuilder.dialogs;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.MyApplication;
import com.jalmeza.weaponbuilder.R;
import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.view.Image;

public class DialogStylize extends Dialog {

    private ImageView wpnPreviewImg;
    /**
     * This is the list entry itself, not a copy, so every edit made in this dialog lands on the
     * shared image at once.
     */
    private Image mImage;
    private ImageButton applyTextureButton;
    private ImageButton changeColorButton;
    private Button applyStyleButton;
    private Button applyAllStyleButton;
    private Button cancelStyleButton;
    private Button resetStyleButton;

    private TextView selectText;

    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;
    private SeekBar hueBar;

    /**
     * The snapshot is taken before any edit; cancel reads its textured and int-colour flags to put
     * them back.
     */
    private Image mImageCOPY;
    private MyApplication globV;

    /**
     * These are the levels at open time, which cancel re-applies on top of the reset drawable.
     */
    private int oldBrightness, oldContrast, oldHue, oldSaturation;
    /**
     * Cancel compares oldTextureID with 0. The colour picker stores -1 as the texture ID, so an
     * image last given a solid colour counts as untextured.
     */
    private int oldTextureID, currentTextureID;
    private int oldColor, currentColor;
    private int currentBrightness=0, currentContrast=0, currentHue=0, currentSaturation=0;

	public DialogStylize(Context context, int mSelectedIndex) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.styleview);

        globV = (MyApplication) this.getContext().getApplicationContext();
        mImage = globV.getImages().get(mSelectedIndex);
        // The image is rebuilt from its path before the preview is given its drawable below.
        mImage.NormalImage(getContext(), mImage.getPath());
	    wpnPreviewImg = findViewById(R.id.wpnPreviewImg);
        selectText = findViewById(R.id.adjustLevelsTxt);
        applyTextureButton = findViewById(R.id.texButton);
		changeColorButton = findViewById(R.id.colorPickBtn);
		resetStyleButton = findViewById(R.id.resetButton);
        applyStyleButton = findViewById(R.id.applyButton);
        applyAllStyleButton = findViewById(R.id.applyAllButton);
        cancelStyleButton = findViewById(R.id.closeButton);

        brightnessBar = findViewById(R.id.brightness_bar);
        contrastBar = findViewById(R.id.contrast_bar);
        saturationBar = findViewById(R.id.saturation_bar);
        hueBar = findViewById(R.id.hue_bar);


        // The copy must exist before any listener can change mImage, since it is cancel's only
        // record of the textured and int-colour flags.
        mImageCOPY = new Image(mImage);

        oldTextureID = mImageCOPY.getTextureIndexID();
        oldBrightness = mImageCOPY.getBrightness();
        oldSaturation = mImageCOPY.getSaturation();
        oldContrast = mImageCOPY.getContrast();
        oldHue = mImageCOPY.getHue();
        oldColor = mImageCOPY.getIntColor();
        currentTextureID = mImage.getTextureIndexID();
        currentColor = mImage.getIntColor();

        // The bars are set before their listeners are attached further down, so these calls do not
        // re-apply the levels to the image. The current level fields start at the image's levels.
        brightnessBar.setProgress(currentBrightness = mImage.getBrightness());
        contrastBar.setProgress(currentContrast = mImage.getContrast());
        saturationBar.setProgress(currentSaturation = mImage.getSaturation());
        hueBar.setProgress(currentHue = mImage.getHue());

        selectText.setText("Adjust Color Level and Style for " + mImage.getItemName());
        wpnPreviewImg.setImageDrawable(mImage.getDrawable());

        resetStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is rebuilt first and the bars are zeroed afterwards. Their
                // listeners are attached by now, so any bar not already at 0 fires its listener,
                // which applies level 0 to the image and sets the matching current field to 0.
                mImage.resetDrawable(getContext());
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());

                brightnessBar.setProgress(0);
                contrastBar.setProgress(0);
                saturationBar.setProgress(0);
                hueBar.setProgress(0);
                // Only the textured flag is cleared; the texture index ID and colour fields keep
                // their values.
                mImage.setTextured(false);
                v.invalidate();
            }
        });

        cancelStyleButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               try {
                   // The texture and colour the image had when the dialog opened come back first,
                   // so the reset rebuilds it with them.
                   mImage.setTextured(mImageCOPY.getIsTextured());
                   mImage.setTextureIndexID(oldTextureID);
                   mImage.setIsIntColor(mImageCOPY.getIsIntColor());
                   mImage.setIntColor(oldColor);
                   mImage.resetDrawable(getContext());
                   // The reset has put the colour back, so only the saved levels go on top, and
                   // nothing from this session is left behind.
                   mImage.adjustColor(oldBrightness, oldContrast, oldSaturation, oldHue);

                   // Suppose the dialog opened on an image whose last choice was a solid colour,
                   // so its texture ID is -1. It fails this test and only has its textured flag
                   // cleared. A positive ID instead rebuilds the image from its path and syncs the
                   // bars to it.
                   if (oldTextureID > 0 ) {
                       mImage.NormalImage(getContext(),mImage.getPath());
                       wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                       changeColorButton.setImageResource(android.R.color.darker_gray);
                       wpnPreviewImg.invalidate();
                       // The bars are moved to the image's restored levels while their listeners
                       // are attached, so any bar whose value changes applies that level to the
                       // image again.
                       onTextureChange();
                       dismiss();
                   } else {
                       mImage.setTextured(false);
                       dismiss();
                   }

               } catch (Exception error) {
                   dismiss();
               }
           }
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This holds the last progress for this bar only; each of the four listeners keeps its
            // own.
            int progressChanged=0;

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                progressChanged=progress;
                currentBrightness = progressChanged;
                mImage.adjustColorBrightness(progressChanged);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged=0;

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                progressChanged=progress;
                currentContrast = progressChanged;
                mImage.adjustColorContrast(progressChanged);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged=0;

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                progressChanged=progress;
                currentSaturation = progressChanged;
                mImage.adjustColorSaturation(progressChanged);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged=0;

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                progressChanged=progress;
                currentHue = progressChanged;
                mImage.adjustColorHue(progressChanged);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        applyTextureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextureDialog();
            }
        });

        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog();
            }
        });

	}

    /**
     * This class sets no click listener on the apply buttons, so the caller decides what applying
     * does and can read the edited image through getImage.
     */
    public Button getBtnApply() {
        return applyStyleButton;
    }

    public Button getBtnApplyAll() {
        return applyAllStyleButton;
    }


    /**
     * The four bars are set from the image's current levels. Because the listeners are attached,
     * each changed bar also writes its level back to the image and to its current field.
     */
    public void onTextureChange() {
        brightnessBar.setProgress(mImage.getBrightness());
        contrastBar.setProgress(mImage.getContrast());
        saturationBar.setProgress(mImage.getSaturation());
        hueBar.setProgress(mImage.getHue());

        brightnessBar.invalidate();
        contrastBar.invalidate();
        saturationBar.invalidate();
        hueBar.invalidate();
    }

    public void showTextureDialog() {
        // The texture chooser is filled from Constants.TEXTURE_LIST.
        DialogBackground dialog = new DialogBackground(this.getContext(), Constants.TEXTURE_LIST);
        dialog.show();
        // The listener is added after show, but it runs only when the chooser closes; it reads the
        // chosen resource ID from the static DialogBackground.BACKGROUND.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // One value serves both as the texture button's image resource and as the image's
                // texture index ID.
                int textureID = DialogBackground.BACKGROUND;
                applyTextureButton.setImageResource(textureID);
                // Texture mode turns int colour off and sets the colour to white before the
                // rebuild, so the image is rebuilt in textured mode rather than with the old
                // colour.
                mImage.setIsIntColor(false);
                mImage.setIntColor(Color.WHITE);
                mImage.setTextured(true);
                mImage.setTextureIndexID(textureID);
                mImage.NormalImage(getContext(),mImage.getPath());
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();
            }

        });
    }

    private void showColorPickerDialog() {
        // The picker always opens at opaque black, not at the image's colour. Its alpha slider is
        // shown, so the picked colour can carry transparency.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(getContext(), Color.BLACK);
        colorDialog.setAlphaSliderVisible(true);
        colorDialog.setTitle("Pick a Color!");
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Solid-colour mode is the reverse of texture mode: int colour on, texture ID -1
                // and textured off. currentTextureID mirrors the -1, which is what cancel later
                // tests against 0.
                mImage.setIsIntColor(true);
                mImage.setIntColor(colorDialog.getColor());
                mImage.setTextureIndexID(-1);
                mImage.setTextured(false);
                currentTextureID = mImage.getTextureIndexID();
                mImage.NormalImage(getContext(),mImage.getPath());
                // The colour button takes the picked colour as its background, and the texture
                // button is set to grey.
                changeColorButton.setBackgroundColor(colorDialog.getColor());
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                applyTextureButton.setImageResource(android.R.color.darker_gray);
                wpnPreviewImg.invalidate();
                applyTextureButton.invalidate();
                changeColorButton.invalidate();

            }
        });
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        colorDialog.show();
    }

    /**
     * Returns the live, edited image rather than the snapshot taken at open.
     */
    public Image getImage() {return mImage;}

    /**
     * Current values hold the last value set by a bar listener or a setter. They start at the
     * image's levels and colour when the dialog opened.
     */
    public int getCurrentColor() {
		return currentColor;
	}
	/**
	 * The setters only store the value; they neither move a bar nor change the image.
	 */
	public void setCurrentColor(int currentColor) {
		this.currentColor = currentColor;
	}
	public int getCurrentBrightness() {
		return currentBrightness;
	}
	public void setCurrentBrightness(int currentBrightness) {
		this.currentBrightness = currentBrightness;
	}
	public int getCurrentContrast() {
		return currentContrast;
	}
	public void setCurrentContrast(int currentContrast) {
		this.currentContrast = currentContrast;
	}
	public int getCurrentHue() {
		return currentHue;
	}
	public void setCurrentHue(int currentHue) {
		this.currentHue = currentHue;
	}
	public int getCurrentSaturation() {
		return currentSaturation;
	}
	public void setCurrentSaturation(int currentSaturation) {
		this.currentSaturation = currentSaturation;
	}

}
