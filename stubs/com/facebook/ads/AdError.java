// Stand-in for Audience Network's load error. A load answers on the main looper after a short
// delay, as a network round trip would, filled or not by sFill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdError {
    /** Whether Facebook loads fill; a test or run sets it. */
    public static boolean sFill = true;

    static void load(Consumer<Boolean> answer) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> answer.accept(sFill), 500);
    }
}
