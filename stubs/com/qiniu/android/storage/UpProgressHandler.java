// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: told the
// share of an upload sent so far, 0.0 to 1.0 (on the main thread).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
