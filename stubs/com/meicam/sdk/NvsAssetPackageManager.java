// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: keeps the
// ids of the effect packages installed. The id is the package file's name without its
// extension. It checks no licence.
package com.meicam.sdk;

import java.util.HashSet;
import java.util.Set;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;

    private final Set<String> installed = new HashSet<>();

    NvsAssetPackageManager() {
    }

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetPackageType,
                                   boolean synchronous, StringBuilder assetPackageId) {
        if (assetPackageFilePath == null)
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        String name = assetPackageFilePath.substring(assetPackageFilePath.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        if (id.isEmpty())
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        if (assetPackageId != null)
            assetPackageId.append(id);
        return installed.add(assetPackageType + "/" + id) ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR
                : ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
    }
}
