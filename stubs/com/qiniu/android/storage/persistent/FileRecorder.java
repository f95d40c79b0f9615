// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: keeps small
// records (how far an upload got) as files in a folder.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class FileRecorder {
    private final File directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = new File(directory);
        if (!this.directory.isDirectory() && !this.directory.mkdirs())
            throw new IOException("mkdir failed: " + directory);
    }

    private File file(String key) {
        try {
            return new File(directory, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(String key, byte[] data) {
        try {
            Files.write(file(key).toPath(), data);
        } catch (IOException ignored) {
        }
    }

    public byte[] get(String key) {
        try {
            return Files.readAllBytes(file(key).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void del(String key) {
        file(key).delete();
    }
}
