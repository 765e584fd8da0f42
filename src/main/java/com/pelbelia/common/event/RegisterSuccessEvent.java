/*
 * An event with no data that announces a registration succeeded.
 */
package com.pelbelia.common.event;

public class RegisterSuccessEvent {
}
