package cc.ralnedor.gcw.library.videoRecord.ui;

import android.content.Context;

import cc.ralnedor.gcw.constants.MainConstants;

import com.telnolio.media.AnimItem;
import com.telnolio.media.AvatorAnimItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Foreground (background picker) animations of one recording effect: first a "none" item, then the
 * mask pictures downloaded for that effect (MediaCacheManager keeps them in recordShade1Dir to
 * recordShade3Dir).
 */
public class FgAnimList extends ArrayList<AnimItem> {

    /**
     * The list is filled at once, so it is complete when the constructor returns.
     */
    public FgAnimList(int avatarIndex, Context context) {
        loadAvatarAnims(avatarIndex);
    }

    /**
     * Adds the "none" item and the .png masks of the given effect (1 to 3), sorted by name.
     */
    public void loadAvatarAnims(int avatarIndex) {
        // The "none" item goes in first even for an unknown index or a missing folder, so position
        // 0 always means no mask.
        add(new AnimItem(android.R.color.transparent));
        String dir;
        if (avatarIndex == 1) {
            dir = MainConstants.recordShade1Dir;
        } else if (avatarIndex == 2) {
            dir = MainConstants.recordShade2Dir;
        } else if (avatarIndex == 3) {
            dir = MainConstants.recordShade3Dir;
        } else {
            return;
        }
        // listFiles returns null when the folder does not exist or cannot be read; the list then
        // holds only the "none" item.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // listFiles gives no fixed order, so sorting keeps the item order the same between runs.
        Arrays.sort(files);
        for (File file : files) {
            // Subfolders, other file types and zero-length files are skipped.
            if (file.isFile() && file.getName().endsWith(".png") && file.length() > 0) {
                add(new AvatorAnimItem(file.getAbsolutePath()));
            }
        }
    }
}
