// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: the settings
// of an UploadManager; here only the record of upload progress used to resume a file upload.
package com.qiniu.android.storage;

import com.qiniu.android.storage.persistent.FileRecorder;

public final class Configuration {
    final FileRecorder recorder;
    final KeyGenerator keyGen;

    private Configuration(Builder builder) {
        recorder = builder.recorder;
        keyGen = builder.keyGen;
    }

    public static class Builder {
        private FileRecorder recorder;
        private KeyGenerator keyGen;

        public Builder recorder(FileRecorder recorder, KeyGenerator keyGen) {
            this.recorder = recorder;
            this.keyGen = keyGen;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
