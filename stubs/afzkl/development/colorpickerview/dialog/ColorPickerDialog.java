// Stand-in for the third-party colour-picker dialog (afzkl ColorPickerView). It was written for
// this project from its one caller, DialogStylize.showColorPickerDialog; it is not the library's code.
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A preview strip and one 0..255 bar per channel; the alpha bar is hidden until asked for. */
public class ColorPickerDialog extends AlertDialog {

    private final View preview;
    private final SeekBar redBar, greenBar, blueBar, alphaBar;
    private final TextView alphaLabel;
    private int color;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;
        int pad = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 48)));

        redBar = addBar(layout, "Red", Color.red(color));
        greenBar = addBar(layout, "Green", Color.green(color));
        blueBar = addBar(layout, "Blue", Color.blue(color));
        alphaBar = addBar(layout, "Alpha", Color.alpha(color));
        alphaLabel = (TextView) layout.getChildAt(layout.getChildCount() - 2);
        setAlphaSliderVisible(false);

        // Attached after the bars hold the initial colour, so set-up does not change it.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color = Color.argb(alphaBar.getProgress(), redBar.getProgress(),
                        greenBar.getProgress(), blueBar.getProgress());
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        };
        redBar.setOnSeekBarChangeListener(listener);
        greenBar.setOnSeekBarChangeListener(listener);
        blueBar.setOnSeekBarChangeListener(listener);
        alphaBar.setOnSeekBarChangeListener(listener);
        setView(layout);
    }

    /** Shows or hides the alpha bar and its label. A hidden bar keeps the current alpha. */
    public void setAlphaSliderVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        alphaLabel.setVisibility(visibility);
        alphaBar.setVisibility(visibility);
    }

    /** The colour picked so far, starting from the initial colour. */
    public int getColor() {
        return color;
    }

    private static SeekBar addBar(LinearLayout layout, String label, int value) {
        TextView text = new TextView(layout.getContext());
        text.setText(label);
        layout.addView(text);
        SeekBar bar = new SeekBar(layout.getContext());
        bar.setMax(255);
        bar.setProgress(value);
        layout.addView(bar);
        return bar;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
