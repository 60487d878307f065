package com.jalmeza.weaponbuilder.constants;

import com.jalmeza.weaponbuilder.R;

import java.util.Arrays;
import java.util.List;

/**
 * The parts of each spinner and the pictures of the two pickers. Row 0 of a part list stands for
 * no part (the spinner's title row); every other row is the asset path of one part.
 */
public class Constants {

    public static final int[] BACKGROUND_LIST = {R.drawable.background_1, R.drawable.background_2,
            R.drawable.background_3};

    public static final int[] TEXTURE_LIST = {R.drawable.texture_1, R.drawable.texture_2,
            R.drawable.texture_3};

    public static List<String> getBARRELList() {
        return parts("barrel");
    }

    public static List<String> getButtList() {
        return parts("butt");
    }

    public static List<String> getGripList() {
        return parts("grip");
    }

    public static List<String> getMAGList() {
        return parts("mag");
    }

    public static List<String> getTriggerList() {
        return parts("trigger");
    }

    public static List<String> getTelescopeList() {
        return parts("telescope");
    }

    private static List<String> parts(String category) {
        return Arrays.asList(null, category + "_1.png", category + "_2.png", category + "_3.png");
    }
}
