// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: see NvsFx.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    NvsVideoFx(String name) {
        super(name);
    }
}
