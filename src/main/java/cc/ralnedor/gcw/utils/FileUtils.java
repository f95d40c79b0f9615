/*
 * Local file helpers: reading an extension, renaming, deleting, copying, checking size, and
 * finding videos in a default folder on external storage or in internal files. detectFileType
 * reads the first 28 bytes through readFileHeader, turns them into hex with bytesToHex, and
 * matches the result against FileType values. copyToMovies relies on copyFile and checks the
 * copy's length before removing the source.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.os.Environment;

import cc.ralnedor.gcw.compat.download.AudioListLoader;
import cc.ralnedor.gcw.compat.videoplayer.time.MediaFileUtils;
import cc.ralnedor.gcw.constants.FileType;
import cc.ralnedor.gcw.constants.MainConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * 文件操作相关类
 */
public class FileUtils {

	/**
	 * 根据文件名得到文件扩展名
	 * 
	 * @param filename
	 */
	public static String getFileExtension(String filename) {
		if (filename == null) {
			return "";
		} else {
			if (filename.indexOf(".") < 0)
				return "";
			// Takes the text after the last dot, so "clip.v2.mp4" gives "mp4". If that text holds
			// "/", the dot was in a folder name, as in "a.b/c", and the result is empty.
			String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
			if (extension.indexOf("/") >= 0) {
				return "";
			} else {
				return extension;
			}
		}
	}

	/**
	 * 文件更名
	 * 
	 * @param oldName
	 * @param newName
	 */
	public static boolean renameFile(String oldName, String newName) {
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		return oldFile.renameTo(newFile);
	}

	/**
	 * 多字节数组转16进制字符串
	 * 
	 * @param bytes
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns negative bytes into 0 to 255. Values below 16 get a
				// leading zero, so 0x0A becomes "0a" and each byte is always two lowercase digits.
				int v = bytes[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					sb.append(0);
				}
				sb.append(hv);
			}
		} else {
			return null;
		}
		return sb.toString();
	}

	/**
	 * 读取文件头（前28字节）
	 * 
	 * @param FileName
	 *            文件路径名
	 * @throws IOException
	 */
	private static String readFileHeader(String FileName) throws IOException {
		byte[] bytes = new byte[28];
		InputStream is = null;
		try {
			is = new FileInputStream(FileName);
			// Fewer than 28 bytes may be read, for example from a short file; the rest of the
			// array stays zero and is still turned into hex.
			is.read(bytes, 0, 28);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
		return bytesToHex(bytes);
	}

	/**
	 * 根据文件头判断出文件类型 如果需要新可以根据格式在FileType进行添加，在到该方法调用前添加即可
	 * 
	 * @param FileName
	 *            文件路径名
	 * @return 文件类型FileType，如果不存在该类型，则返回null
	 */
	public static FileType detectFileType(String FileName) {
		String header = "";
		try {
			header = readFileHeader(FileName);
		} catch (IOException e) {
			return null;
		}
		if (header == null || header.length() == 0) {
			return null;
		}
		// bytesToHex writes lowercase, so the header is upper-cased before the prefix test.
		// FileType values are tried in declaration order, and the first whose value starts the
		// header is returned.
		header = header.toUpperCase();
		FileType[] fileTypes = FileType.values();
		for (FileType type : fileTypes) {
			if (header.startsWith(type.getValue())) {
				return type;
			}
		}
		return null;
	}

	/**
	 * 按照文件路径删除文件
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes everything inside directory, depth first so each subfolder is empty before its own
	 * delete. The directory passed in is left in place, and failed deletes are ignored.
	 */
	public static void deleteDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) {
						deleteDirectory(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * 判断文件是否存在，并且文件大于0字节
	 * 
	 * @param filePath
	 */
	public static boolean isNonEmptyFile(String filePath) {
		// False when the path is missing, the file is empty, or any exception occurs.
		boolean flag = false;
		try {
			File file = new File(filePath);
			if (file.exists() && file.length() > 0) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 判断目录中是否有名为title的可播放文件
	 * 
	 * @param context
	 * @param parentFile
	 * @param title
	 */
	public static boolean containsPlayableFile(Context context, File parentFile, String title) {
		File f = parentFile;
		if (f == null) {
			// If no directory is given, the default is Ralnedor/videos on external storage, or
			// in internal files when there is no SD card. It is created if it does not exist.
			String parentPath = RequestHelper.hasSdCard() ? Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor"
					+ File.separator + "videos" : context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos";
			f = new File(parentPath);
		}
		if (!f.exists()) {
			f.mkdirs();
		}
		if (f == null || !f.exists() || !f.isDirectory()) {
			return false;
		}
		File[] files = f.listFiles();
		if (files != null) {
			// 文件名排序
			Arrays.sort(files, new AudioListLoader.FileNameComparator());
			for (File item : files) {
				// Only readable regular files that MediaFileUtils accepts as media count, and the
				// name must equal title exactly, extension included.
				if (!item.isDirectory() && item.exists() && item.canRead()) {
					if (MediaFileUtils.isMediaFile(item)) {
						if (title.equals(item.getName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断文件名是否包含某个字符串
	 * 
	 * @param context
	 * @param name
	 *            字符串标记
	 * @return 是否包含
	 */
	public static boolean hasVideoNamed(Context context, String name) {
		// Unlike containsPlayableFile, this neither creates the folder nor filters entries: any
		// file or folder whose name contains name counts.
		String parentPath = RequestHelper.hasSdCard() ? Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor"
				+ File.separator + "videos" : context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos";
		File parentFile = new File(parentPath);
		if (!parentFile.exists()) {
			return false;
		}
		File[] files = parentFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().contains(name)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断是否为视频文件
	 * 
	 * @param filename
	 */
	public static boolean isVideoFile(String filename) {

		// Only these three exact suffixes match, so ".3GP" or ".Mp4" is not a video here.
		if (filename.endsWith(".mp4") || filename.endsWith(".MP4") || filename.endsWith(".3gp")) {
			return true;
		}
		return false;
	}

	/**
	 * 根据源文件路径和目标文件路径，将源文件拷贝至目标文件的地址，并删除源文件
	 * 
	 * @param sourceFile
	 * @param targetFile
	 */
	public static void copyToMovies(String sourceFile, String targetFile) {
		/* 创建movies目录 */
		File f = new File(MainConstants.rootDir + "movies");
		// The movies folder under rootDir is made before copying; targetFile is used as given.
		if (!f.exists()) {
			f.mkdirs();
		}

		File file1 = new File(sourceFile);
		File file2 = new File(targetFile);
		// copyFile swallows its own exceptions, so the source is deleted only when the target
		// has the same length as the source.
		copyFile(file1, file2);
		if (file2.exists() && file2.length() == file1.length()) {
			file1.delete();
		}
	}

	// 复制文件
	public static void copyFile(File sourceFile, File targetFile) {

		// Errors are printed and swallowed, so callers learn of a failed copy only by checking the
		// target, as copyToMovies does by length.
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel iChannel = null;
		FileChannel oChannel = null;
		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);
			iChannel = input.getChannel();
			oChannel = output.getChannel();
			// transferTo can copy fewer bytes than requested, so it is called until all are copied.
			long size = iChannel.size();
			long pos = 0;
			while (pos < size) {
				long n = iChannel.transferTo(pos, size - pos, oChannel);
				// A transfer of zero bytes stops the loop instead of retrying forever, leaving a
				// shorter target.
				if (n <= 0) {
					break;
				}
				pos += n;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
				iChannel.close();
				output.close();
				oChannel.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
}
