// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a timeline
// holding the tracks added to it; its length is that of its longest track.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        audioTracks.add(track);
        return track;
    }

    NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks)
            duration = Math.max(duration, track.getDuration());
        for (NvsAudioTrack track : audioTracks)
            duration = Math.max(duration, track.getDuration());
        return duration;
    }
}
