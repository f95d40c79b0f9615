/*
 * Holds one shared instance that carries a group of clip-related lists between callers and
 * installs effect asset packages into a streaming context. The lists are plain fields, set and
 * returned by reference through accessors, so any holder of a returned list sees later changes
 * made through it. installAssetPackages installs either a fixed set of eight bundled filter
 * packages or every asset in a directory ending with the given extension. It pairs each package
 * with a license path derived from the package path and returns the output builders it collects.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.util.Log;

import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;

import com.meicam.sdk.NvsStreamingContext;

import java.util.ArrayList;

/**
 * @description:资源安装类
 */
public class AssetPackageInstaller {

    private static final String logTag = AssetPackageInstaller.class.getName();

    /**
     * The application context is taken in the constructor, so the shared instance doesn't hold on
     * to an activity.
     */
    private Context appContext;

    /**
     * Created on the first getInstance call; peekInstance reads it without creating one.
     */
    private static AssetPackageInstaller instance = null;

    private ArrayList<String> paths;

    private ArrayList<Long> startTimes;

    private ArrayList<Long> endTimes;

    private ArrayList<Float> speeds;

    private ArrayList<Double> durations;

    private ArrayList<String> names;


    private ArrayList<Boolean> flags;

    private ArrayList<Boolean> selections;




    private ArrayList<Double> ratios;
    private ArrayList<Double> volumes;

    private ArrayList<Integer> counts;


    /**
     * Setters store the given list itself, not a copy. Getters other than getSpeeds return null
     * for a list that was never set.
     */
    public ArrayList<Boolean> getFlags() {
        return flags;
    }


    public void setFlags(ArrayList<Boolean> flags) {
        this.flags = flags;
    }


    public ArrayList<Double> getRatios() {
        return ratios;
    }

    public void setRatios(ArrayList<Double> ratios) {
        this.ratios = ratios;
    }


    public ArrayList<Double> getVolumes() {
        return volumes;
    }


    public void setVolumes(ArrayList<Double> volumes) {
        this.volumes = volumes;
    }


    public ArrayList<Long> getStartTimes() {
        return startTimes;
    }


    public void setStartTimes(ArrayList<Long> startTimes) {
        this.startTimes = startTimes;
    }


    public ArrayList<Long> getEndTimes() {
        return endTimes;
    }


    public void setEndTimes(ArrayList<Long> endTimes) {
        this.endTimes = endTimes;
    }


    public void setSpeeds(ArrayList<Float> speeds) {
        this.speeds = speeds;
    }


    public ArrayList<Float> getSpeeds() {
        // A null field yields a fresh empty list on each call. That list isn't stored, so items
        // added to it aren't kept.
        return speeds == null ? new ArrayList<>() : speeds;
    }

    public ArrayList<String> getNames() {
        return names;
    }


    public void setNames(ArrayList<String> names) {
        this.names = names;
    }


    public ArrayList<OneMovieBean> getMovies() {
        return movies;
    }


    public void setMovies(ArrayList<OneMovieBean> movies) {
        this.movies = movies;
    }


    //视频信息
    private ArrayList<OneMovieBean> movies;


    public ArrayList<Boolean> getSelections() {
        return selections;
    }


    public void setSelections(ArrayList<Boolean> selections) {
        this.selections = selections;
    }



    public ArrayList<String> getPaths() {
        return paths;
    }


    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }


    public ArrayList<Double> getDurations() {
        return durations;
    }


    public void setDurations(ArrayList<Double> durations) {
        this.durations = durations;
    }


    public ArrayList<Integer> getCounts() {
        return counts;
    }


    public void setCounts(ArrayList<Integer> counts) {
        this.counts = counts;
    }


    private AssetPackageInstaller(Context context) {
        appContext = context.getApplicationContext();
    }


    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance. The context from the first call is kept, and later
     * arguments are ignored.
     */
    public static AssetPackageInstaller getInstance(Context appContext) {
        if (instance == null) {
            synchronized (AssetPackageInstaller.class) {
                if (instance == null) {
                    instance = new AssetPackageInstaller(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 安装资源包
     *
     * @param streamingContext
     * @param context          上下文
     * @param type             特效类型
     * @param extension        扩展名
     * @return
     */
    public ArrayList<StringBuilder> installAssetPackages(NvsStreamingContext streamingContext, Context context, String customDirectory, int type, String extension, String operate) {
        ArrayList<StringBuilder> arrayList = new ArrayList<>();
        String licFilePath;
        StringBuilder outsb;
        int installRet;
        // Exceptions, including a failed asset listing, are printed and end the loop; whatever was
        // collected so far is still returned.
        try {
            //滤镜包单独处理,八个默认滤镜
            if (extension.endsWith(".videofx")) {
                String[] assetPackagePaths = new String[]{"assets:/filter/03A33A7A-3C75-45EB-8BBB-59689E6E952F.videofx",
                        "assets:/filter/33F513E5-5CA2-4C23-A6D4-8466202EE698.videofx",
                        "assets:/filter/9092A0EF-7CE2-4458-B859-369CC36DA794.videofx",
                        "assets:/filter/B3E53F0E-BE67-4A2D-AEC8-CF5F8E064EF1.videofx",
                        "assets:/filter/C02204D0-F3C3-495E-B65C-9F2C79E68573.videofx",
                        "assets:/filter/D61B2771-819A-44EB-8C6B-D86803714429.videofx",
                        "assets:/filter/D23924E0-BC5A-4D38-91B9-2ABDBE9E4476.videofx",
                        "assets:/filter/51986EDA-1D6F-4C6C-961C-1891ECB83E30.videofx",
                };
                for (int i = 0; i < assetPackagePaths.length; i++) {
                    outsb = new StringBuilder();
                    // replace swaps every occurrence of the extension for .lic; for example, a
                    // path ending in x.videofx gets the license path x.lic beside it.
                    licFilePath = assetPackagePaths[i].replace(extension, ".lic");
                    installRet = streamingContext.getAssetPackageManager().installAssetPackage(assetPackagePaths[i], licFilePath, 0, true, outsb);
                    // Results 0 and 2 both count as success. In this branch the builder is added
                    // either way, so the list gets one entry per bundled path.
                    if (installRet == 0 || installRet == 2) {
                    } else {
                        Log.e(logTag, "Failed to install soul package!");
                    }
                    arrayList.add(outsb);
                }
            } else {
                String[] assetFiles = context.getAssets().list(customDirectory);
                for (int i = 0; i < assetFiles.length; ++i) {
                    // Only names ending with the extension are installed, each addressed with the
                    // assets:/ prefix and its directory.
                    if (assetFiles[i].endsWith(extension)) {
                        outsb = new StringBuilder();
                        String assetPackagePath = "assets:/" + customDirectory + "/" + assetFiles[i];
                        licFilePath = assetPackagePath.replace(extension, ".lic");
                        installRet = streamingContext.getAssetPackageManager().installAssetPackage(assetPackagePath, licFilePath, type, true, outsb);
                        // Unlike the filter branch, only successful installs add their builder
                        // here, so a failed package leaves no entry.
                        if (installRet == 0 || installRet == 2) {
                            arrayList.add(outsb);
                        } else {
                            Log.d(logTag, "Failed to install theme package!" + outsb.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * Returns null if getInstance hasn't run yet.
     */
    public static AssetPackageInstaller peekInstance() {
        return instance;
    }
}
