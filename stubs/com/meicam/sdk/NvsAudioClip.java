// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a sound
// file on an audio track (see NvsClip).
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String filePath, long inPoint, long trimIn, long trimOut) {
        super(filePath, inPoint, trimIn, trimOut);
    }
}
