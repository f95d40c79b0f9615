/*
 * Fixed-width string helpers. padString left-aligns by cutting the end or appending pad
 * characters, rightPadString right-aligns by cutting the start or prepending them. A null input
 * counts as empty.
 */
package com.telnolio.ui.utils;

import java.util.Arrays;

public class FileUtil {
    public static  String padString(String str, int leng) {
        return padString(str, ' ', leng);
    }
    
    /**
     * padString("ab", '*', 4) gives "ab**", and padString("abcdef", ' ', 3) gives "abc". A
     * negative leng makes substring throw.
     */
    public static String padString(String str, char pad, int leng) {
    	if(str == null)
    		str = "";
    	
        int strLen = str.length();
        int pads = leng;
        if (strLen > pads) {
        	str = str.substring(0, leng);
        	pads = 0;
        }else if (strLen < pads) {
            pads = leng - strLen;
        }else 
        	pads = 0;
        
        if (pads != 0) {
            char[] padding = new char[pads];
            Arrays.fill(padding, pad);
            str += new String(padding);
        }
        
        return str;
    }

    public static String rightPadString(String str, int leng) {
        return rightPadString(str, ' ', leng);
    }

    public static String rightPadString(String str, char pad, int leng) {
    	if(str == null)
    		str = "";
    	
        int strLen = str.length();
        int pads = leng;
        if (strLen > pads) {
        	// keep the rightmost leng characters
        	str = str.substring(strLen - leng);
        	pads = 0;
        }else if (strLen < pads) {
            pads = leng - strLen;
        }else 
        	pads = 0;
        
        if (pads != 0) {
            char[] padding = new char[pads];
            Arrays.fill(padding, pad);
            str = new String(padding) + str;
        }
        
        return str;
    }
}
