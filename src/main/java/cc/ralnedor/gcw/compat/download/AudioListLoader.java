/*
 * Lists recorded media files from the app's "Ralnedor" folder on a background thread, then
 * publishes them to whichever list adapter was passed in. doInBackground picks the folder from
 * storage availability and mode and calls scanDirectory, which sorts the files newest first and
 * hands each readable media file to addVideoFile. addVideoFile builds a bean, adds its length to
 * totalSize and keeps the bean only if the mode and the download records in MediaResourceDao allow
 * it. Once the scan ends, updateUi runs on the UI thread, reads movies and totalSize, fills the
 * summary text, hides the loading layout and sends a message to the handler.
 */
package cc.ralnedor.gcw.compat.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.adapter.MovieListAdapter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.compat.videoplayer.time.MediaFileUtils;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AudioListLoader extends AsyncTask<Void, File, Void> {

    private TextView summaryView;
    private RecordingAudioAdapter adapter;
    private Handler handler;
    private Context context;
    private RelativeLayout loadingLayout;
    private MovieListAdapter movieStore;
    private String saveDir;
    private MediaResourceDao mediaCache;
    /**
     * Picks the scanned subfolder (1 uses "movies", 0 and 2 use "videos") and the filtering rules
     * in addVideoFile; constructors without a mode argument leave it 0.
     */
    private int mode;
    /**
     * The two %s slots receive the rounded total size and then the free-space text in updateUi,
     * which stores the formatted result back into this field.
     */
    private String summaryFormat = "\u672c\u5730\u89c6\u9891%s\uff0c\u624b\u673a\u7a7a\u95f4\u8fd8\u5269\u4f59%s";
    /**
     * Sum of the lengths of every non-hidden scanned file, counted before the mode filters, so it
     * can include files that are not listed.
     */
    private long totalSize;
    private String sizeText, freeSpaceText;
    /**
     * Filled on the background thread during the scan and read only afterwards in updateUi.
     */
    private ArrayList<OneMovieBean> movies = new ArrayList<OneMovieBean>();

    /**
     * The only constructor that takes a summary view; the other three leave it null, so updateUi
     * writes no summary for them.
     */
    public AudioListLoader(Context ctx, RelativeLayout loadingLayout, TextView summaryView,
                           MovieListAdapter store, Handler handler) {
        this.context = ctx;
        this.loadingLayout = loadingLayout;
        this.summaryView = summaryView;
        this.movieStore = store;
        this.handler = handler;
        mediaCache = MediaResourceDao.getInstance();
    }

    public AudioListLoader(Context ctx, RelativeLayout loadingLayout,
                           RecordingAudioAdapter store, Handler handler) {
        this.context = ctx;
        this.loadingLayout = loadingLayout;
        this.adapter = store;
        this.handler = handler;
        mediaCache = MediaResourceDao.getInstance();
    }

    public AudioListLoader(Context ctx, RelativeLayout loadingLayout,
                           int mode, MovieListAdapter store, Handler handler) {
        this.context = ctx;
        this.loadingLayout = loadingLayout;
        this.movieStore = store;
        this.mode = mode;
        this.handler = handler;
        mediaCache = MediaResourceDao.getInstance();
    }

    public AudioListLoader(Context ctx, RelativeLayout loadingLayout, int mode,
                           RecordingAudioAdapter store, Handler handler) {
        this.context = ctx;
        this.loadingLayout = loadingLayout;
        this.adapter = store;
        this.handler = handler;
        this.mode = mode;
        mediaCache = MediaResourceDao.getInstance();
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Scans only the top level: subdirectories are skipped, not entered, and a missing folder or a
     * null listing returns with nothing added.
     */
    public void scanDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Newest first, so movies keeps that order for both adapters.
        Arrays.sort(files, new ModifiedTimeComparator());
        for (File file : files) {
            if (!file.isDirectory()) {
                if (file.exists() && file.canRead() && MediaFileUtils.isMediaFile(file)) {
                    addVideoFile(file);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        updateUi(result);
    }

    /**
     * movieStore.movies is replaced in full rather than appended to, so a rerun never leaves stale
     * entries.
     */
    protected void updateUi(Void result) {
        super.onPostExecute(result);
        if (movieStore != null) {
            movieStore.movies.clear();
            movieStore.movies.addAll(movies);
        }

        if (movieStore != null && movieStore.movies.size() >= 0 && totalSize >= 0) {
            // Converts bytes to MB and keeps two decimals, e.g. 1,500,000 bytes gives 1.4305 MB,
            // times 100 is 143.05, rounded to 143, so the text is "1.43M".
            sizeText = Math.round(totalSize / (1024 * 1024.0) * 100.0) / 100.0 + "M";
            freeSpaceText = getFreeSpaceText();
            summaryFormat = String.format(summaryFormat, sizeText, freeSpaceText);
            if (summaryView != null)
                summaryView.setText(summaryFormat);
        }

        if (summaryView != null)
            summaryView.setVisibility(View.VISIBLE);

        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
        // message 1010 when the list is empty, 1009 otherwise
        if (movieStore != null) {
            // The handler is used without a null check here and in the adapter branch below, so
            // callers must pass one.
            if (movieStore.movies.size() <= 0) {
                Message msg = handler.obtainMessage(1010);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(1009);
                handler.sendMessage(msg);
            }
        }

        if (adapter != null) {
            adapter.refreshMovies(movies);
            if (movies.size() <= 0) {
                Message msg = handler.obtainMessage(1010);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(1009);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads external storage when present, else the data directory; any exception leaves the
     * returned text empty.
     */
    private String getFreeSpaceText() {
        String sizeText = "";
        try {
            long blockSize, availCount;
            if (RequestHelper.hasExternalStorage()) {
                File xFile = Environment.getExternalStorageDirectory();
                StatFs xStatFs = new StatFs(xFile.getPath());
                blockSize = xStatFs.getBlockSize();
                availCount = xStatFs.getAvailableBlocks();
            } else {
                File xFile = Environment.getDataDirectory();
                StatFs xStatFs = new StatFs(xFile.getPath());
                blockSize = xStatFs.getBlockSize();
                availCount = xStatFs.getAvailableBlocks();
            }

            // Computed in long, e.g. 100,000 free blocks of 4,096 bytes give 409,600,000 bytes
            // before formatting.
            long freeBytes = availCount * blockSize;
            sizeText = MediaUtils.formatSize(freeBytes);
        } catch (Exception e) {
        }
        return sizeText;
    }

    protected void onProgressUpdate(File... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Builds a bean for the file and adds it to the list if it fits the current mode.
     */
    private void addVideoFile(File... files) {
        // Only the first argument is used; names starting with "." are skipped before they count
        // toward totalSize.
        File f = files[0];

        if ((f.getName().startsWith("."))) {
            return;
        }
        OneMovieBean info = new OneMovieBean();
        String fname = f.getName();
        int audioId = 0;
        // A name with a leading number yields audioId and extracted key and title. A 36-character
        // ".mp4" name yields only a key and an empty title. Any other name keeps its full name as
        // title and sets no key.
        if (StringUtils.startsWithDigits(fname)) {
            audioId = StringUtils.leadingNumber(fname);
            info.setKey(StringUtils.extractVideoId(fname));
            fname = StringUtils.extractVideoTitle(fname);
        } else {
            if (fname.length() == 36 && fname.endsWith(".mp4")) {
                info.setKey(StringUtils.extractVideoId(fname));
                fname = "";
            }
        }
        info.setTitle(fname);
        info.setUrl(f.getPath());
        // The total-time field receives the byte length as text, not a duration.
        info.setTotaltime(f.length() + "");
        info.setFileLenght(f.length());
        info.setLastModifyTime(f.lastModified());
        info.setAudioId(audioId);
        totalSize = totalSize + f.length();
        if (movieStore != null) {

            // Mode 0 copies the resource id and complete size from the record matched by file
            // path. It then keeps the file unless the record under "audioId" plus the id has file
            // type 6; a missing record counts as type 0, so the file is kept.
            if (mode == 0) {
                DownloadResource resource = mediaCache.findByFilePath(info.getUrl());
                if (resource != null) {
                    info.setVideoId(resource.getResourceId());
                    info.setPlayProgress(resource.getCompleteSize());
                }

                DownloadResource audioResource = mediaCache.findByResourceId("audioId" + info.getAudioId());
                int fileType = audioResource == null ? 0 : audioResource.getFileType();
                if (fileType != 6) {
                    info.setFileType(6);
                    movies.add(info);
                }
            } else if (mode == 1) {
                // Mode 1 keeps only .mp4 or .3gp files that have a key and a stored record for
                // that key, and takes the capture info from that record's user agent.
                if ((info.getUrl().endsWith(".mp4") || info.getUrl().endsWith(".3gp"))
                        && StringUtils.isNotBlank(info.getKey())) {
                    DownloadResource resource = mediaCache.findByFileKey(info.getKey());
                    if (resource != null) {
                        info.setCaptureInfo(resource.getUserAgent());
                        movies.add(info);
                    }
                }
            }
        }

        if (adapter != null) {
            // Only .mp3 or .wma files with a positive audioId are eligible. Those with audio type
            // 6 are kept only in mode 2.
            if ((info.getUrl().endsWith(".mp3") || info.getUrl().endsWith(".wma")) && info.getAudioId() > 0) {
                DownloadResource resource = mediaCache.findByResourceId("audioId" + info.getAudioId());
                if (resource != null) {
                    info.setAudioType(resource.getFileType());
                    info.setDanceEdit(resource.getFileKey());
                }
                if (info.getAudioType() != 6 || mode == 2) {
                    movies.add(info);
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The "Ralnedor" base path ends with a separator, so the subfolder name is simply
        // appended; a mode other than 0, 1 or 2 scans the base folder itself.
        if (RequestHelper.hasExternalStorage()) {
            saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor"
                    + File.separator;
        } else {
            saveDir = context.getFilesDir() + File.separator + "Ralnedor" + File.separator;
        }

        if (mode == 1) {
            saveDir += "movies";
        } else if (mode == 0 || mode == 2) {
            saveDir += "videos";
        }
        File dir_file = new File(saveDir);
        // Creating the folder means a first run scans an empty folder and reports an empty list
        // instead of failing.
        if (!dir_file.exists()) {
            dir_file.mkdirs();
        }
        scanDirectory(dir_file);

        return null;
    }

    /**
     * Orders files by descending modification time. A file modified at 2000 against one at 1000
     * gives diff 1000 > 0, so -1 puts it first. Returning the sign avoids narrowing the long
     * difference to an int.
     */
    public static class ModifiedTimeComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return compareModified((File) o1, (File) o2);
        }

        public int compareModified(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }
    }

    /**
     * 按文件名排序
     */
    public static class FileNameComparator implements Comparator<File> {

        /**
         * Ascending, case-sensitive comparison of the bare file names.
         */
        public int compare(File f1, File f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }
}
