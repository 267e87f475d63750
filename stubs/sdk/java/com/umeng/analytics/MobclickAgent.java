// Stand-in for Umeng's MobclickAgent: sign-in and sign-off events are not reported.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }
}
