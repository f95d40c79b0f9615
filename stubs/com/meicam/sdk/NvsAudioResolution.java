// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: the sound
// format of a timeline.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
