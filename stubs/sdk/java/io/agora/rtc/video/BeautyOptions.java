// Stand-in for Agora RTC's BeautyOptions: the beauty settings passed to setBeautyEffectOptions.
package io.agora.rtc.video;

public class BeautyOptions {
}
