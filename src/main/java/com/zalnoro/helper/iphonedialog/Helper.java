package com.zalnoro.helper.iphonedialog;

import android.content.Context;

/**
 * Unit conversion for the progress HUD.
 */
class Helper {

    static int dpToPixel(float dp, Context context) {
        // Truncates towards zero: 10 dp at density 2.75 is 27.5, giving 27 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
