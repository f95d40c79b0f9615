// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves and whose
// cloud storage cannot be reached: the outcome of an upload made by the stand-in UploadManager.
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int CANCELLED = -2;
    public static final int INVALID_ARGUMENT = -4;
    public static final int INVALID_FILE = -3;
    public static final int IO_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == CANCELLED;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
