/*
 * Contract for a progress view driven by a current value and a maximum.
 */
package com.zalnoro.helper.iphonedialog;

public interface Determinate {
    public void setProgress(int progress);

    public void setMax(int max);
}
