/*
 * Collects the settings chosen for one capture: effect and filter flags, an audio id, start and
 * end positions, a beauty switch and a camera type. toJson writes these seven values into an
 * org.json object, and toJsonString returns its text. Strings default to "" and numbers to 0, so
 * an untouched instance serializes as empty flags and zeros.
 */
package cc.ralnedor.gcw.entity.capture;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureSettings {

    private String fxFlag = "";
    private String filterFlag = "";
    private int audioId = 0;
    private long start = 0;
    private long end = 0;
    private int ifBeauty = 0;
    private int cameraType = 0;
    
    /**
     * Builds a new object on each call from this instance's getters, so the output reflects the
     * values at call time.
     */
    public JSONObject toJson() throws JSONException {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("fxFlag", getFxFlag());
    	jsonObject.put("filterFlag", getFilterFlag());
    	jsonObject.put("audioId", getAudioId());
    	jsonObject.put("start", getStart());
    	jsonObject.put("end", getEnd());
    	jsonObject.put("ifBeauty", getIfBeauty());
    	jsonObject.put("cameraType", getCameraType());
    	return jsonObject;
    }

    public String toJsonString() throws JSONException {
        return toJson().toString();
    }

    public String getFxFlag() {
        return fxFlag;
    }

    public void setFxFlag(String fxFlag) {
        this.fxFlag = fxFlag;
    }

    public String getFilterFlag() {
        return filterFlag;
    }

    public void setFilterFlag(String filterFlag) {
        this.filterFlag = filterFlag;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public long getStart() {
        return start;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setStart(Long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getIfBeauty() {
        return ifBeauty;
    }

    public void setIfBeauty(int ifBeauty) {
        this.ifBeauty = ifBeauty;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }
}
