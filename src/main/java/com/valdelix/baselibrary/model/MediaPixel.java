package com.valdelix.baselibrary.model;

/**
 * Picture sizes that the camera can take an original in.
 */
public enum MediaPixel {
    P_6K
}
