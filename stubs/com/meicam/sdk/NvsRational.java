// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a ratio
// such as a frame rate (25/1) or a pixel aspect ratio (1/1).
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
