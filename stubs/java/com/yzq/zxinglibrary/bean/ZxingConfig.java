// Stand-in for zxinglibrary's ZxingConfig (com.yzq.zxinglibrary, not served here): the scan
// screen's settings, passed to it as the "zxingConfig" extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * The library's ZxingConfig also has beep, vibration and flashlight switches.
 */
public class ZxingConfig implements Serializable {
    private boolean showAlbum = true;

    /** Whether the scan screen offers to read the code from a picture of the album. */
    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }
}
