// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: asked
// between the chunks of an upload whether to stop it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
