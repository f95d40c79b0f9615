// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a video
// file on a video track (see NvsClip) with the effects appended to it.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    private final NvsVideoTrack track;
    private final List<NvsVideoFx> fxs = new ArrayList<>();
    private int extraVideoRotation;

    NvsVideoClip(NvsVideoTrack track, String filePath, long inPoint) {
        super(filePath, inPoint, 0, -1);
        this.track = track;
    }

    public void setExtraVideoRotation(int rotation) {
        extraVideoRotation = rotation;
    }

    public NvsVideoFx appendBeautyFx() {
        NvsVideoFx fx = new NvsVideoFx("Beauty");
        fxs.add(fx);
        return fx;
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        NvsVideoFx fx = new NvsVideoFx(packageId);
        fxs.add(fx);
        return fx;
    }

    public void removeAllFx() {
        fxs.clear();
    }

    /** Plays the clip at the given speed; its length on the track changes to match. */
    public void changeSpeed(double speed) {
        if (speed > 0) {
            this.speed = speed;
            track.layOut();
        }
    }

    /** Moves the trim-in point; with affectSibling the clips after it move up or back. */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        trimIn = Math.max(0, Math.min(newTrimInPoint, trimOut));
        if (affectSibling)
            track.layOut();
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        trimOut = Math.max(trimIn, fileDuration > 0 ? Math.min(newTrimOutPoint, fileDuration) : newTrimOutPoint);
        if (affectSibling)
            track.layOut();
        return trimOut;
    }
}
