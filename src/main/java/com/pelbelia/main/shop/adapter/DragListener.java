/*
 * Callbacks for a picture grid's drag: one while dragging starts or stops, one for the delete
 * area.
 */
package com.pelbelia.main.shop.adapter;

/**
 * Told when a picture of an upload grid starts or stops being dragged, and whether it is over the
 * delete area.
 */
public interface DragListener {

    void deleteState(boolean delete);

    void dragState(boolean start);
}
