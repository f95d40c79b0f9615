// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: names the
// record under which the progress of an upload is kept, so that it can resume.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
