/*
 * A static bridge to a native library that loads when the class initialises; its three methods run
 * entirely in native code.
 */
package cc.ralnedor.gcw.utils;

/**
 * native库laowantonglib的接口
 *
 */
public class RalnedorLib {
    static {
        System.loadLibrary("laowantonglib");
    }

    /**
     * 获取加密参数
     */
    public static native String getEncryptParam(String keyStr, String text);

    /**
     * 获取加密字串
     */
    public static native String getEncryptString(String str);

    public static native int getCrc32(String str);
}
