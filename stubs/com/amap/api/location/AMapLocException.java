// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: the
// error of a location answer (0: none).
package com.amap.api.location;

public class AMapLocException extends Exception {
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_NO_LOCATION = 1;

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
