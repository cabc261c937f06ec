// Stand-in for AdMob's ad request: nothing is sent; a load answers on the main looper after a short
// delay, as a network round trip would, filled or not by sFill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    /** Whether AdMob loads fill; a test or run sets it. */
    public static boolean sFill = true;

    public static final int ERROR_CODE_NO_FILL = 3;

    public void load(Consumer<Boolean> answer) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> answer.accept(sFill), 500);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
