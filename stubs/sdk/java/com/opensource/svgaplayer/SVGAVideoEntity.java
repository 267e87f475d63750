// Stand-in for SVGAPlayer's SVGAVideoEntity: a decoded animation, here a fixed 40 frames at 20 fps with nothing to draw.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int mFrames = 40;
    final int mFPS = 20;

    SVGAVideoEntity() {
    }
}
