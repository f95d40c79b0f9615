// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: the picture
// size of a timeline.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
