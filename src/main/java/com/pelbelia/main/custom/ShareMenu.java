package com.pelbelia.main.custom;

/**
 * The share menu type that ShareImgActivity declares a field of; nothing is called on it.
 */
public class ShareMenu {
}
