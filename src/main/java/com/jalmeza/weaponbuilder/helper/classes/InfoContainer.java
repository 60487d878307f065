/*
 * Mutable holder of six part position values, a selected-view value and an image width and height,
 * read and written only through getters and setters that store and return values with no checks or
 * synchronization.
 */
package com.jalmeza.weaponbuilder.helper.classes;

public class InfoContainer {

    /**
     * Each of the six part positions starts at 1, and its setter stores any int given, including
     * zero or negatives.
     */
    private int Barrel_POS=1;
    private int Butt_POS=1;
    private int Grip_POS=1;
    private int Mag_POS=1;
    private int Trigger_POS=1;
    private int Telescope_POS=1;

    /**
     * Holds -1 until setSelectedView stores another value.
     */
    private int selectedView= -1;
    /**
     * Width and height start at 0 and are set separately, so one can change without the other.
     */
    private int imgWidth=0;
    private int imgHeight=0;




    /**
     * Leaves every field at the initial value declared above.
     */
    public InfoContainer() {
    }

    public int getBarrel_POS() {
        return Barrel_POS;
    }

    public void setBarrel_POS(int barrel_POS) {
        Barrel_POS = barrel_POS;
    }

    public int getButt_POS() {
        return Butt_POS;
    }

    public void setButt_POS(int butt_POS) {
        Butt_POS = butt_POS;
    }

    public int getGrip_POS() {
        return Grip_POS;
    }

    public void setGrip_POS(int grip_POS) {
        Grip_POS = grip_POS;
    }

    public int getMag_POS() {
        return Mag_POS;
    }

    public void setMag_POS(int mag_POS) {
        Mag_POS = mag_POS;
    }

    public int getTrigger_POS() {
        return Trigger_POS;
    }

    public void setTrigger_POS(int trigger_POS) {
        Trigger_POS = trigger_POS;
    }

    public int getTelescope_POS() {
        return Telescope_POS;
    }

    public void setTelescope_POS(int telescope_POS) {
        Telescope_POS = telescope_POS;
    }

    public int getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(int selectedView) {
        this.selectedView = selectedView;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
