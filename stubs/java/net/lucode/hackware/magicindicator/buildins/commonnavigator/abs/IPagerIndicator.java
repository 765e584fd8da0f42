// Stand-in for MagicIndicator's IPagerIndicator (not served here): the mark under the tab titles,
// told where the titles lie and where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Rects replace the library's PositionData; onPageSelected and onPageScrollStateChanged are
 * absent.
 */
public interface IPagerIndicator {

    /** titleBounds: each title's box; contentBounds: the box of each title's text. */
    void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
