// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: see NvsFx.
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
    NvsCaptureVideoFx(String name) {
        super(name);
    }
}
