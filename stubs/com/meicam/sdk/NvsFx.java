// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: an effect
// that keeps the values set on it (nothing is rendered).
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
    private final String name;
    private final Map<String, Double> floatVals = new HashMap<>();

    NvsFx(String name) {
        this.name = name;
    }

    public void setFloatVal(String paramName, double val) {
        floatVals.put(paramName, val);
    }
}
