package com.pelbelia.main.view.seekbar;

/**
 * Interface definition for a callback to be invoked when collecting section track colors.
 *
 */

public interface ColorCollector {
    /**
     * Fills the passed array in place with section colors; the boolean result tells the caller
     * whether the filled colors apply.
     */
    boolean collectSectionTrackColor(int[] sectionTrackColorArray);
    }
