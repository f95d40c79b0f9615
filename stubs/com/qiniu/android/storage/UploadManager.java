// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves. The real
// SDK uploads to Qiniu's cloud storage, which cannot be reached from here. This replacement
// stores each upload under its key in a local folder: the system property "qiniu.stub.dir", or
// "qiniu-stub" in the system temp folder. A null key becomes the SHA-1 of the content. The copy
// runs on its own thread in chunks, asks the cancellation signal before each chunk, keeps how far
// it got in the configured recorder (so a cancelled file upload resumes), and reports progress and
// the result ({"key", "hash"} with the stored key) on the main thread, each with the caller's key.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Each put call starts a thread that checks the token and input, hashes the content, then copies
 * it into a .part file beside the target and renames that over the target at the end. A file
 * upload with a recorder stores the byte offset as UTF-8 text after each chunk. It resumes from
 * that offset only when the offset lies within both the total size and the part file's length.
 */
public final class UploadManager {
    private static final int CHUNK_SIZE = 64 * 1024;

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(null);
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /** The folder the uploads are stored in. */
    public static File getStorageDir() {
        String dir = System.getProperty("qiniu.stub.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "qiniu-stub");
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        start(filePath == null ? null : new File(filePath), null, key, token, completionHandler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        start(null, data, key, token, completionHandler, options);
    }

    private void start(final File file, final byte[] data, final String key, final String token,
                       final UpCompletionHandler completionHandler, UploadOptions options) {
        // Only the progress handler and cancellation signal of the options are read; the
        // parameters, mime type and checksum flag change nothing here, whereas the real SDK sends
        // them with the upload.
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, data, key, token, completionHandler, opts);
            }
        }, "qiniu-stub-upload").start();
    }

    private void upload(File file, byte[] data, String key, String token, UpCompletionHandler completionHandler,
                        UploadOptions opts) {
        // The token is only checked for being non-blank, whereas the real SDK decodes it and
        // rejects a malformed one.
        if (token == null || token.trim().length() == 0) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, "invalid token"), null);
            return;
        }
        if (file == null && data == null) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, "no data"), null);
            return;
        }
        if (file != null && !file.isFile()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, "file not found: " + file), null);
            return;
        }
        long total = file != null ? file.length() : data.length;
        String recordKey = null;
        if (file != null && config != null && config.recorder != null)
            recordKey = config.keyGen != null ? config.keyGen.gen(key, file) : key + "_._" + file.getAbsolutePath();
        try {
            String hash = sha1(file, data);
            String storedKey = key != null ? key : hash;
            File target = new File(getStorageDir(), storedKey);
            File part = new File(target.getPath() + ".part");
            if (target.getParentFile() != null)
                target.getParentFile().mkdirs();
            long offset = 0;
            if (recordKey != null) {
                byte[] record = config.recorder.get(recordKey);
                try {
                    offset = record == null ? 0 : Long.parseLong(new String(record, "UTF-8"));
                } catch (NumberFormatException e) {
                    offset = 0;
                }
                if (offset < 0 || offset > total || offset > part.length())
                    offset = 0;
            }
            try (InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(data);
                 RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                long skipped = 0;
                while (skipped < offset)
                    skipped += in.skip(offset - skipped);
                byte[] buffer = new byte[CHUNK_SIZE];
                while (true) {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        complete(completionHandler, key, new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user"), null);
                        return;
                    }
                    int n = in.read(buffer);
                    if (n < 0)
                        break;
                    out.write(buffer, 0, n);
                    offset += n;
                    if (recordKey != null)
                        config.recorder.set(recordKey, String.valueOf(offset).getBytes("UTF-8"));
                    progress(opts.progressHandler, key, total == 0 ? 1.0 : (double) offset / total);
                }
            }
            if (total == 0)
                progress(opts.progressHandler, key, 1.0);
            target.delete();
            if (!part.renameTo(target))
                throw new IOException("cannot store " + target);
            if (recordKey != null)
                config.recorder.del(recordKey);
            JSONObject response = new JSONObject();
            response.put("key", storedKey);
            response.put("hash", hash);
            complete(completionHandler, key, new ResponseInfo(200, null), response);
        } catch (IOException | JSONException e) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.IO_ERROR, e.toString()), null);
        }
    }

    private static String sha1(File file, byte[] data) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int n;
                while ((n = in.read(buffer)) > 0)
                    digest.update(buffer, 0, n);
            }
        } else {
            digest.update(data);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private void progress(final UpProgressHandler handler, final String key, final double percent) {
        if (handler == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.progress(key, percent);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        if (handler == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
