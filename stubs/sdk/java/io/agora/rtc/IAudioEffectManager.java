// Stand-in for Agora RTC's audio effect manager: effects are accepted when their file exists.
package io.agora.rtc;

import java.io.File;

public class IAudioEffectManager {

    IAudioEffectManager() {
    }

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return filePath != null && new File(filePath).isFile() ? Constants.ERR_OK : Constants.ERR_FAILED;
    }
}
