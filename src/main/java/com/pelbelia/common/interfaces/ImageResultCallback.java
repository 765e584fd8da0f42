/*
 * Receives an image file; beforeCamera and onFailure do nothing by default.
 */
package com.pelbelia.common.interfaces;

import java.io.File;

public interface ImageResultCallback {

    default void beforeCamera() {
    }

    void onSuccess(File file);

    default void onFailure() {
    }
}
