/*
 * Reports a tap or long press on a list item and its position.
 */
package com.pelbelia.common.interfaces;

public interface OnItemClickListener<T> {

    void onItemClick(T bean, int position);

    void onItemLongClick(T bean, int position);
}
