package com.jalmeza.weaponbuilder.interfaces;

import com.jalmeza.weaponbuilder.view.Image;

/**
 * Told by ImageHandlerView which image a touch has just selected.
 */
public interface OnViewUpdate {

    void OnUpdate(Image image);
}
