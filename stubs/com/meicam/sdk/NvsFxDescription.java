// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: the
// parameters an effect takes, each described by name, maximum and default.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NvsFxDescription {
    private final List<ParamInfoObject> params = new ArrayList<>();

    NvsFxDescription(String... floatParamNames) {
        for (String name : floatParamNames) {
            ParamInfoObject info = new ParamInfoObject();
            info.put("paramName", name);
            info.put("floatMaxVal", 1.0f);
            info.put("floatDefVal", 0.5f);
            params.add(info);
        }
    }

    public List<ParamInfoObject> getAllParamsInfo() {
        return params;
    }

    public static class ParamInfoObject extends HashMap<String, Object> {
        public String getString(String key) {
            Object val = get(key);
            return val == null ? null : val.toString();
        }

        public float getFloat(String key) {
            Object val = get(key);
            return val instanceof Number ? ((Number) val).floatValue() : 0;
        }
    }
}
