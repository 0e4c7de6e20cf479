/*
 * Callback for a photo click, given the clicked item's position.
 */
package com.fentanex.red.wallpapers;

public interface ItemClickListener {
    void onPhotoClick(int position);
}
