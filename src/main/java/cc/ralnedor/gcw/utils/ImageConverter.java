/*
 * Converts a batch of image files on a pool of HandlerThread workers. Each file is decoded at a
 * reduced sample size, scaled to fit the width and height bounds, turned by its EXIF angle,
 * optionally cropped to a square around a detected face, and written as JPEG. start2 copies the
 * tasks into a queue guarded by lock. Every worker drains that queue and posts each outcome, and
 * its own completion, to handler, so listener callbacks run on the thread that built the
 * converter. onAllFinished fires once every worker has reported an empty queue; cancel empties the
 * queue, waits for the workers and drops callbacks they had posted.
 */
package cc.ralnedor.gcw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class ImageConverter {

    private final String tag = "Image Converter";

    /**
     * Clamped to at least 1 by the constructor; fixes the number of workers and the length of
     * finished.
     */
    private int threadCount = 1;

    public interface ConverterListener {
        public void onImageConverted(String inputPath, String outputPath, boolean successful, ArrayList<Bitmap> resultList);
        public void onAllFinished();
    }
    /**
     * The faceCrop flag is passed on to convertImage, so false means the
     * file is only decoded and never written to outputPath.
     */
    public static class ConvertTask {
        public String inputPath;
        public String outputPath;
        public boolean faceCrop = true;
        public ConvertTask(String inputPath, String outputPath, boolean faceCrop) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.faceCrop = faceCrop;
        }
    }

    private ConverterListener listener;

    /**
     * Shared by every worker under its own lock. Each listener callback receives a copy, and the
     * list is cleared when a new run starts.
     */
    private ArrayList<Bitmap> results = new ArrayList<Bitmap>();

    /**
     * Default bounds used until start2 replaces them; they are matched to each image's
     * orientation, so 1280x720 also fits a portrait image as 720x1280.
     */
    private int maxWidth = 1280;
    private int maxHeight = 720;

    private ArrayList<ConvertTask> tasks = new ArrayList<ConvertTask>();
    private Object lock = new Object();

    private Handler handler;
    /**
     * One flag per worker, set on the handler thread when that worker finds the queue empty; sized
     * in startThreads.
     */
    private boolean[] finished;
    /**
     * True from start2 until every worker has finished or cancel runs. notifyResult and
     * onWorkerFinished do nothing while it is false, which keeps callbacks from a cancelled run
     * away from the listener.
     */
    private boolean running = false;
    private ArrayList<ConvertWorker> threads = new ArrayList<ConvertWorker>();

    public ImageConverter(int threadCount) {
        this.threadCount = Math.max(threadCount, 1);
        // Handler() binds to the constructing thread's Looper, so the converter must be built on a
        // thread that has one, such as the main thread.
        handler = new Handler();
    }

    @Override
    protected void finalize() throws Throwable {
        shutdown();
        super.finalize();
    }

    public void shutdown() {
        cancel();
        stopThreads();
    }

    public void setListener(ConverterListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless both bounds are positive and the task list is non-empty. The maxWidth
     * and maxHeight arguments replace the field values used for the target size.
     */
    public void start2(int maxWidth, int maxHeight, ArrayList<ConvertTask> tasks) {
        // Workers are created on the first call and reused; cancel then stops any run in progress
        // before the queue is refilled.
        if (maxWidth > 0 && maxHeight > 0 && tasks != null && tasks.size() != 0) {
            startThreads();

            cancel();

            synchronized (lock) {
                this.maxWidth = maxWidth;
                this.maxHeight = maxHeight;
                synchronized (results) {
                    results.clear();
                }
                this.tasks.clear();

                for (ConvertTask task : tasks) {
                    this.tasks.add(new ConvertTask(task.inputPath, task.outputPath, task.faceCrop));
                }
            }

            for (ConvertWorker worker : threads) {
                worker.scheduleProcess();
            }

            running = true;
        }
    }

    public void cancel() {
        if (running) {
            synchronized (lock) {
                // With the queue empty, each worker finishes only its current conversion and then
                // leaves processQueue.
                tasks.clear();
            }

            for (ConvertWorker worker : threads) {
                // Blocks the calling thread until each worker has run everything posted before its
                // stop marker, including a processQueue in progress.
                worker.stopAndWait();
            }

            // Drops result and completion callbacks that workers posted but the handler has not
            // yet run, so none reach the listener after cancel.
            handler.removeCallbacksAndMessages(null);

            for (int i = 0; i < threadCount; i++) {
                finished[i] = false;
            }

            running = false;
        }
    }

    private void startThreads() {
        if (threads.size() == 0) {
            finished = new boolean[threadCount];

            for (int i = 0; i < threadCount; i++) {
                finished[i] = false;

                ConvertWorker worker = new ConvertWorker(i);
                worker.startWorker();
                threads.add(worker);
            }
        }
    }

    private void stopThreads() {
        if (threads.size() != 0) {
            for (ConvertWorker worker : threads) {
                worker.quit();

                try {
                    worker.join();
                } catch (Exception e) {
                    Log.d(tag, "" + e.getMessage());
                    e.printStackTrace();
                }
            }

            threads.clear();
        }
    }

    /**
     * Returns false for null paths, an image whose bounds cannot be read, a failed decode or crop,
     * or a failed save.
     */
    private boolean convertImage(String inputPath, String outputPath, boolean faceCrop) {
        if (inputPath == null || outputPath == null) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);

        if (options.outWidth == 0 || options.outHeight == 0) {
            return false;
        }

        Point TargetSize = computeTargetSize(options.outWidth, options.outHeight);

        // Sampling is sized for the target, and the matrix below finishes the scaling. Example:
        // 4000x3000 with bounds 1280x720 gives target 960x720 and sample size 4, so about 1000x750
        // is decoded and then scaled by 0.96.
        options.inSampleSize = calculateInSampleSize(options, TargetSize.x, TargetSize.y);
        options.inJustDecodeBounds = false;

        // decoded with the default config; face detection below works on an RGB_565 copy
        Bitmap b = BitmapFactory.decodeFile(inputPath, options);
        if (b == null) {
            return false;
        }

        int angle = 0;

        if (options.outMimeType.equals("image/jpeg")) {
            angle = readExifRotation(inputPath);
        }

        Matrix matrix = new Matrix();

        if (TargetSize.x != b.getWidth() || TargetSize.y != b.getHeight()) {
            // Scale is applied first and rotation after it, both carried out by createBitmap
            // below; with faceCrop off the matrix is not used.
            matrix.postScale(TargetSize.x / (float)b.getWidth(), TargetSize.y / (float)b.getHeight());
        }

        if (angle != 0) {
            matrix.postRotate(angle);
        }

        int xIndex = 0;
        int yIndex = 0;
        int cropWidth = b.getWidth();
        int cropHeight = b.getHeight();

        // With no face found, or a square image, the crop stays the whole bitmap.
        if (faceCrop) {
            Bitmap faceBitmap = b.copy(Bitmap.Config.RGB_565, true);
            int maxFaceCount = 1;

            FaceDetector mFaceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), maxFaceCount);

            FaceDetector.Face[] detectedFaces = new FaceDetector.Face[maxFaceCount];
            int faceCount = mFaceDetector.findFaces(faceBitmap, detectedFaces);

            for (int i = 0; i<faceCount; i++) {
                FaceDetector.Face face = detectedFaces[i];

                PointF MidPoint = new PointF();
                face.getMidPoint(MidPoint);

                // The crop is a square whose side is the shorter edge, centred on the face along
                // the longer edge and clamped inside the bitmap. Example: a 750x1000 portrait with
                // the face midpoint at y=900 gives 375+900 > 1000, so yIndex = 1000-750 = 250.
                if (b.getHeight() > b.getWidth()) {
                    //width首先确定
                    cropWidth = b.getWidth();

                    if (b.getWidth()/2 > MidPoint.y) {
                        yIndex = 0;
                    } else if (b.getWidth()/2 + MidPoint.y > b.getHeight()) {
                        yIndex = b.getHeight() - b.getWidth();
                    } else {
                        yIndex = (int) (MidPoint.y - b.getWidth()/2);
                    }

                    cropHeight = b.getWidth();
                } else if (b.getHeight() < b.getWidth()) {
                    //height首先确定
                    cropHeight = b.getHeight();

                    if (b.getHeight()/2 > MidPoint.x) {
                        xIndex = 0;
                    } else if (b.getHeight()/2 + MidPoint.x > b.getWidth()) {
                        xIndex = b.getWidth() - b.getHeight();
                    } else {
                        xIndex = (int) (MidPoint.x - b.getHeight()/2);
                    }

                    cropWidth = b.getHeight();
                }
            }

            // The crop region is cut from the decoded bitmap and scaled and rotated by the matrix
            // in the same step.
            Bitmap cropped = Bitmap.createBitmap(b, xIndex, yIndex, cropWidth, cropHeight, matrix, true);
            if (cropped == null) {
                return false;
            }

            synchronized (results) {
                results.add(cropped.copy(cropped.getConfig(), false));
            }

            // A copy is added to results, because the cropped bitmap is recycled just below.
            boolean saved = saveJpeg(cropped, outputPath);

            if (!b.isRecycled()) {
                b.recycle();
            }

            if (!cropped.isRecycled()) {
                cropped.recycle();
            }

            return saved;
        } else {
            synchronized (results) {
                // The decoded bitmap is kept as sampled, without the matrix scale or rotation, and
                // stays held by results.
                results.add(b);
            }
            return true;
        }
    }

    /**
     * Bounds are swapped to match the image, so a landscape image gets the larger bound as width
     * and a portrait one as height. Scaling keeps the aspect ratio, uses the tighter of the two
     * ratios, rounds to nearest and never enlarges. Example: 3000x4000 with 1280x720 gives width
     * bound 720 and height bound 1280, scale 0.24, target 720x960.
     */
    private Point computeTargetSize(int width, int height) {
        int targetHeightUpperBound;
        int targetWidthUpperBound;

        if (width >= height) {
            if (maxWidth < maxHeight) {
                targetHeightUpperBound = maxWidth;
                targetWidthUpperBound = maxHeight;
            } else {
                targetHeightUpperBound = maxHeight;
                targetWidthUpperBound = maxWidth;
            }
        } else {
            if (maxWidth > maxHeight) {
                targetHeightUpperBound = maxWidth;
                targetWidthUpperBound = maxHeight;
            } else {
                targetHeightUpperBound = maxHeight;
                targetWidthUpperBound = maxWidth;
            }
        }

        double widthScale, heightScale;

        if (width> targetWidthUpperBound) {
            widthScale = ((double) targetWidthUpperBound) / width;
        } else {
            widthScale = 1;
        }

        if (height > targetHeightUpperBound) {
            heightScale = ((double) targetHeightUpperBound) / height;
        } else {
            heightScale = 1;
        }

        if (widthScale<1||heightScale<1) {
            double scale = Math.min(widthScale, heightScale);
            width = (int)(width * scale+ 0.5);
            height = (int)(height * scale+ 0.5);
        }

        return new Point(width, height);
    }

    /**
     * Doubles the power-of-two sample size while half of each side, divided by it, still reaches
     * the requested size, so the decode stays at least as large as requested. Example: 4000x3000
     * for 960x720 passes at 1 and 2 and stops at 4, where 1500/4 = 375 < 720.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width> reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private int readExifRotation(String path) {
        int rotation = 0;

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
            Log.d(tag, "" + e.getMessage());
            e.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation=270;
                    break;
            }
        }

        return rotation;
    }

    private boolean saveJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG , 90, fos);
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            Log.d(tag, "" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    private void notifyResult(ConvertTask task, boolean successful) {
        // Runs on the handler thread; the listener gets a snapshot, so later additions by workers
        // do not change the list it holds.
        if (running && listener != null) {
            ArrayList<Bitmap> snapshot;
            synchronized (results) {
                snapshot = new ArrayList<Bitmap>(results);
            }
            listener.onImageConverted(task.inputPath, task.outputPath, successful, snapshot);
        }
    }

    /**
     * Runs on the handler thread after a worker has found the queue empty; reports arriving after
     * the run has ended or was cancelled are ignored.
     */
    private void onWorkerFinished(int index) {
        if (!running) {
            return;
        }

        finished[index] = true;

        boolean allFinished = true;

        for (int i = 0; i< threadCount; i++) {
            if (!finished[i]) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            if (listener != null) {
                listener.onAllFinished();
            }

            for (int i = 0; i< threadCount; i++) {
                finished[i] = false;
            }

            running = false;
        }
    }

    /**
     * Each worker is a thread with its own Looper; scheduleProcess and stopAndWait post to it, so
     * they run in order behind any processQueue already queued.
     */
    private class ConvertWorker extends HandlerThread {
        private Handler workerHandler;
        private Semaphore stopSignal = new Semaphore(0);
        private int workerIndex;

        public ConvertWorker(int index) {
            super(tag + " worker " + index);
            this.workerIndex = index;
        }

        public void startWorker() {
            // start must come first, because getLooper blocks until the new thread has prepared
            // its Looper.
            start();
            workerHandler = new Handler(getLooper());
        }

        public void scheduleProcess() {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            });
        }

        public void stopAndWait() {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Released only after every earlier message on this worker has run, which is
                    // what stopAndWait waits for.
                    stopSignal.release();
                }
            });

            try {
                stopSignal.acquire();
            } catch (Exception e) {
                Log.d(tag, "" + e.getMessage());
                e.printStackTrace();
            }
        }

        private void processQueue() {
            while (true) {
                // Loops on the worker thread until pollTask returns null; each result is posted to
                // handler instead of called directly, so the listener runs on the converter's
                // thread.
                final ConvertTask task = pollTask();

                if (task == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onWorkerFinished(workerIndex);
                        }
                    });
                    break;
                } else {
                    final boolean successful = convertImage(task.inputPath, task.outputPath, task.faceCrop);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyResult(task, successful);
                        }
                    });
                }
            }
        }

        private ConvertTask pollTask() {
            ConvertTask task = null;

            synchronized (lock) {
                // Takes from the front under lock, so each task goes to exactly one worker.
                if (tasks.size() != 0) {
                    task = tasks.get(0);
                    tasks.remove(0);
                }

                return task;
            }
        }
    }
}
