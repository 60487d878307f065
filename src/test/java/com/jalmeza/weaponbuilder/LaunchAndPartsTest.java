/*
 * Checks what MainActivity shows at launch and how spinner picks change the canvas's image list,
 * which AppTestBase reads by reflection. The panel counts as closed when its width equals the
 * slider button's width, and as open when it equals the screen width. Picking any row but 0 adds a
 * part and opens the panel. Picking row 0 removes that spinner's part and closes the panel again.
 */
package com.jalmeza.weaponbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.dialogs.DialogBackground;
import com.jalmeza.weaponbuilder.view.Image;

import org.junit.Test;
import org.robolectric.Shadows;

/** Launch, and adding parts from the six spinners. */
public class LaunchAndPartsTest extends AppTestBase {

    /**
     * SPINNERS and TITLES are parallel arrays: entry i of TITLES is the row 0 text expected on
     * spinner i.
     */
    private static final int[] SPINNERS = {R.id.spnr_barrel, R.id.spnr_butt, R.id.spnr_grip,
            R.id.spnr_mag, R.id.spnr_trigger, R.id.spnr_telescope};
    private static final String[] TITLES = {"BARREL", "BUTT", "GRIP", "MAGAZINE", "TRIGGER", "TELESCOPE"};

    /**
     * Reads the width from the layout params rather than the measured width; this is the value the
     * closed and open checks compare against.
     */
    private int panelWidth() {
        return activity.findViewById(R.id.layout_buttons).getLayoutParams().width;
    }

    @Test
    public void launchShowsTitlesClosesPanelAndSetsBackground() {
        for (int i = 0; i < SPINNERS.length; i++) {
            Spinner spinner = activity.findViewById(SPINNERS[i]);
            // At launch each spinner's selected view is row 0, which SpinnerAdapter draws with the
            // title.
            TextView title = (TextView) spinner.getSelectedView().findViewById(R.id.listitem_title);
            assertEquals(TITLES[i], title.getText().toString());
        }
        assertEquals(activity.findViewById(R.id.btn_Slider).getWidth(), panelWidth());
        assertEquals(DialogBackground.BACKGROUND,
                Shadows.shadowOf(canvas.getBackground()).getCreatedFromResId());
        assertTrue(((MyApplication) activity.getApplication()).getImages().isEmpty());
    }

    @Test
    public void pickingRowsAddsPartsAndRowZeroRemovesThem() {
        for (int i = 0; i < SPINNERS.length; i++) {
            // Row 2 of every list is that category's "_2.png" part, so this adds one part per
            // spinner, six in all.
            pick(SPINNERS[i], 2);
        }
        assertEquals(6, images().size());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, panelWidth());
        Image barrel = images().get(0);
        assertEquals(Constants.getBARRELList().get(2), barrel.getPath());
        // A newly added part is expected at x 150, centred vertically on the screen.
        assertEquals(150, barrel.getCenterX(), 0);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, barrel.getCenterY(), 0);
        // The telescope part, added last, carries item type 5. The grip carries type 2, which the
        // loop after its removal relies on.
        assertEquals(5, images().get(5).getIntItemType());

        // Row 0 is the no-part row, so picking it removes the grip and leaves five parts.
        pick(R.id.spnr_grip, 0);
        assertEquals(5, images().size());
        for (Image image : images()) {
            assertTrue(image.getIntItemType() != 2);
        }
        assertEquals(activity.findViewById(R.id.btn_Slider).getWidth(), panelWidth());
    }
}
