/*
 * Contract for a progress view whose animation speed can be adjusted.
 */
package com.zalnoro.helper.iphonedialog;

public interface Indeterminate {

    public void setAnimationSpeed(float floatPerSec);
}
