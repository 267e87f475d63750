// Stand-in for SVGAPlayer's SVGAParser: decodes nothing; every asset or URL completes on the main thread with a plain SVGAVideoEntity.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    public static final Companion Companion = new Companion();
    private static final SVGAParser sShareParser = new SVGAParser();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static final class Companion {

        private Companion() {
        }

        public SVGAParser shareParser() {
            return sShareParser;
        }
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /**
     * The context is ignored here. The library keeps it so that asset decoding can open the app's
     * assets.
     */
    public void init(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decode(url != null, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decode(name != null && !name.isEmpty(), callback);
    }

    private void decode(boolean valid, ParseCompletion callback) {
        mHandler.post(() -> {
            if (valid) {
                callback.onComplete(new SVGAVideoEntity());
            } else {
                callback.onError();
            }
        });
    }
}
