// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a video
// track whose clips follow each other without gaps.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoTrack {
    private final List<NvsVideoClip> clips = new ArrayList<>();
    private final List<String> transitions = new ArrayList<>();

    NvsVideoTrack() {
    }

    public NvsVideoClip appendClip(String filePath) {
        NvsVideoClip clip = new NvsVideoClip(this, filePath, getDuration());
        clips.add(clip);
        transitions.add(null);
        return clip;
    }

    /** Appends the part trimIn..trimOut of the file; an image shows for that long. */
    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsVideoClip clip = appendClip(filePath);
        clip.trimIn = trimIn;
        clip.trimOut = trimOut;
        return clip;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public int getClipCount() {
        return clips.size();
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }

    /** Sets the transition after clip srcClipIndex; null means none. */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (srcClipIndex >= 0 && srcClipIndex < transitions.size())
            transitions.set(srcClipIndex, transitionName);
    }

    void layOut() {
        long position = 0;
        for (NvsVideoClip clip : clips) {
            clip.inPoint = position;
            position = clip.getOutPoint();
        }
    }
}
