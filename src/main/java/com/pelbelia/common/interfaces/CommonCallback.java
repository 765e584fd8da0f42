/*
 * A one-method callback that receives a single value of type T.
 */
package com.pelbelia.common.interfaces;

public interface CommonCallback<T> {

    void callback(T bean);
}
