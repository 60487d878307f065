package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmeza.weaponbuilder.constants.Constants;

/**
 * Shows one picture per drawable id of the list it is given. A tap stores that id in the static
 * BACKGROUND and dismisses the dialog; callers read the choice in their dismiss listener.
 */
public class DialogBackground extends Dialog {

    /**
     * Starts at the first background, since MainActivity puts it on the canvas at launch.
     */
    public static int BACKGROUND = Constants.BACKGROUND_LIST[0];

    public DialogBackground(Context context, int[] list) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (final int drawableId : list) {
            ImageView picture = new ImageView(context);
            picture.setImageResource(drawableId);
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
            picture.setPadding(4, 4, 4, 4);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BACKGROUND = drawableId;
                    dismiss();
                }
            });
            layout.addView(picture, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(layout);
    }
}
