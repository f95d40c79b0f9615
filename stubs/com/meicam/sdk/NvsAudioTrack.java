// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: an audio
// track whose clips sit where they are added.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsAudioTrack {
    private final List<NvsAudioClip> clips = new ArrayList<>();

    NvsAudioTrack() {
    }

    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        if (filePath == null || inPoint < 0 || trimOut <= trimIn)
            return null;
        NvsAudioClip clip = new NvsAudioClip(filePath, inPoint, trimIn, trimOut);
        clips.add(clip);
        return clip;
    }

    public void removeAllClips() {
        clips.clear();
    }

    public long getDuration() {
        long duration = 0;
        for (NvsAudioClip clip : clips)
            duration = Math.max(duration, clip.getOutPoint());
        return duration;
    }
}
