/*
 * Static helpers for text in an Android app: blank and digit checks, regex matching, coloured and
 * clickable spans for TextViews, parsing of file names that end in a dash, a 32-character id and
 * ".mp4", random tokens and MD5 hex digests. The methods keep no shared state. Only
 * linkifyTextView calls another helper here, using matchesRegex to decide which links it turns
 * into OpenUrlSpans.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 判断字符串是否为空或者null
	 * @param str
	 * @return true 是 false 否
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank, so "  " gives true.
		return ((null == str) || str.trim().length() == 0);
	}
	

	/**
	 * 判断字符串是否不为空和null
	 * @param str
	 * @return true 不为空 false为空
	 */
	public static boolean isNotBlank(String str) {
		return ((null != str) && str.trim().length() > 0);
	}
	
	public static SpannableString colorRange(String originStr, int color, int start, int end) {
		SpannableString ss = new SpannableString(originStr);
        // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at end takes the colour, but text
        // inserted at start does not.
        ss.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
	}
	
	// 生成可点击的链接
    public static void linkifyTextView(final Context context, TextView textView){
    	
    	CharSequence text = textView.getText();
    	int end = text.length();
    	Spannable sp = new SpannableString(text);
        Linkify.addLinks(sp, Linkify.ALL);
        Linkify.addLinks(sp, Pattern.compile("(lwt://)([a-zA-Z0-9\\/_-]+)\\??([a-zA-Z0-9\\&%_\\./-~-=#]*)?", Pattern.CASE_INSENSITIVE), "lwt://");
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);        

        // With no links found, the TextView is left untouched.
        if(urls.length==0) {
            return ;
        }
        
        // The new builder starts from the original text, so the spans Linkify added to sp are not
        // carried over; only the spans set in the loop below end up on the view.
        SpannableStringBuilder style=new SpannableStringBuilder(text);

        for (URLSpan urlSpan : urls) {
        	String url = urlSpan.getURL();
            // Only http, https and lwt links are kept, so mail, phone and map links found above
            // get no span.
            if(url.indexOf("http://")==0 || url.indexOf("https://")==0 || StringUtils.matchesRegex( url,  "(lwt://)([a-zA-Z0-9\\/_-]+)\\??([a-zA-Z0-9\\&%_\\./-~-=#]*)?") ) {
	            if(StringUtils.matchesRegex(url, "(lwt://)([a-zA-Z0-9\\/_-]+)\\??([a-zA-Z0-9\\&%_\\./-~-=#]*)?")){
	                style.clearSpans();//should clear old spans
	            }
	            
	            OpenUrlSpan openUrlSpan = new OpenUrlSpan(context, url);
	            
	            int startPos = sp.getSpanStart(urlSpan);
	            int endPos = sp.getSpanEnd(urlSpan);
	            // The span positions come from sp but are used on style; this works because both
	            // are built from the same text.
	            style.setSpan(openUrlSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	            style.setSpan(new ForegroundColorSpan(0xFF1035FB), startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(style);
        // LinkMovementMethod makes the TextView pass taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());        
    }

    /**
     * 去掉字符串提定的字符
     * @param str
     * @param toRemove
     * @return
     */
	public static String removeAll(String str, String toRemove) {
		// String.replace removes every occurrence, so removeAll("a-b-c", "-") gives "abc".
		if(str.contains(toRemove)) {
			return str.replace(toRemove, "");
		} else {
			return str;
		}
	}
	
	public static boolean isDigits(String str) {
		// The `*` also matches the empty string, so isDigits("") returns true.
		Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否为数字
		Matcher isNum = pattern.matcher(str);
		if(isNum.matches()) {
			return true;
		} else {			
			return false;
		}

	}
	
	public static boolean matchesRegex(String target, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(target);
		if(matcher.matches()) {
			return true;
		} else {			
			return false;
		}		
	}

	/**
	 * 是否以数字开头
	 * @param title
	 * @return
	 */
	public static boolean startsWithDigits(String title) {
		// The pattern requires at least one digit at position 0, so "12ab" gives true and "a12"
		// gives false.
		Pattern p = Pattern.compile("^(\\d+)(.*)");
        Matcher m = p.matcher(title);
        if(m.matches()) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * 获取首部连续数字
	 * @param title
	 * @return
	 */
	public static int leadingNumber(String title) {
		Pattern p = Pattern.compile("^(\\d+)(.*)");
        Matcher m = p.matcher(title);
        if(m.matches()) {
        	// "0042abc" gives 42. A digit run longer than an int can hold makes parseInt throw
        	// NumberFormatException. A name without leading digits returns 0, the same value as
        	// "0abc".
        	return Integer.parseInt(m.group(1));
        } else {
        	return 0;
        }
	}

	/**
	 * 从视频文件名上提取视频标题
	 * @param fileName
	 * @return
	 */
	public static String extractVideoTitle(String fileName) {
		// With no dash, indexOf is -1 and substring(0) keeps the whole name.
		int startPos = fileName.indexOf("-");
		String title = fileName.substring(startPos+1);
		
		// 36 is a 32-character id plus ".mp4". For "3-Intro-<32 chars>.mp4", title becomes
		// "Intro-<32 chars>.mp4", the dash is found 37 from the end, and "Intro" is returned. If
		// that dash is missing, the result is "".
		if(title.length()>36 && title.endsWith(".mp4")) {	
			String charBeforeId = title.substring(title.length()-37, title.length()-36);
			if(charBeforeId.equals("-")) {
				title = title.substring(0, title.length()-37);
			} else {
				title = "";
			}
		} 
		
		return title;
	}
	
	/**
	 * 从视频文件名上提取videoId
	 * @param fileName
	 * @return
	 */
	public static String extractVideoId(String fileName) {
		String videoId = "";
		
		if(fileName.length()>36 && fileName.endsWith(".mp4")) {	
			String charBeforeId = fileName.substring(fileName.length()-37, fileName.length()-36);
			if(charBeforeId.equals("-")) {
				videoId = fileName.substring(fileName.length()-36, fileName.length()-4);
			} else {
				videoId = "";
			}
		} else if(fileName.length()==36 && fileName.endsWith(".mp4")) {
			videoId = fileName.substring(0, fileName.length()-4);
		}
		
		return videoId;
	}

	
	/**
	 * 随机生成token
	 */
	public static String randomToken() {
		// The 62-character alphabet and 32 draws give a 32-character token.
		String str="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
		StringBuffer sb=new StringBuffer(); 
		SecureRandom r=new SecureRandom(); 
		int range=str.length(); 
		for(int i=0; i<32; i++){ 
			if(str!=null){
			   int pos = r.nextInt(range);
			   sb.append(str.substring(pos, pos + 1)); 
			}
		} 
		return sb + "";
	}

	/**
	 * 去除字符资源中的标点符号等特征字符(含中文)
	 * @param resource
	 * @return
	 */
	public static String stripSymbols(String resource) {
		String regex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		// Only ASCII letters, digits and the CJK range U+4E00 to U+9FA5 survive, so "Hi, 你好!"
		// becomes "Hi你好".
		return Pattern.compile(regex).matcher(resource).replaceAll("").trim();
	}
	

	public static final String md5Hex(String src) {
		char hexDigits[] = {'0','1','2','3','4','5','6','7','8',
				  '9','a','b','c','d','e','f'}; 
		try {
			// getBytes with no argument uses the platform default charset, so non-ASCII input
			// hashes as that charset encodes it.
			byte[] strTemp = src.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is widened to a sign-extended int, and the mask keeps only its high
				// nibble. For example, byte 0xAB writes "a" and then "b", so the result is 32
				// lowercase hex characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// Any failure, including a null src, yields null rather than an exception.
			return null;
		}
	}

}
