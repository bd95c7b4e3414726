/*
 * Picks app storage locations and performs file chores on them, preferring external storage only
 * when it is mounted read-write and otherwise falling back to internal directories.
 * hasExtStorState is the shared check behind getExternalDir, getExtImageFilesDir and getCacheDir,
 * and buildUri puts a fixed crop cache file name inside whatever getCacheDir returns. Other
 * helpers copy an asset to a path, delete a file or directory tree, and rewrite an image's EXIF
 * data.
 */
package com.galsanex.gfd.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.TimeZone;

public class FileUtils {
	public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

	/**
	 * The directory is chosen at call time, so calls made before and after storage is mounted or
	 * removed can yield URIs in different directories.
	 */
	public static Uri buildUri(Context ctx) {
		return Uri.fromFile(getCacheDir(ctx)).buildUpon().appendPath(CROP_CACHE_FILE_NAME).build();
	}

	/**
	 * Returns null when external storage is not mounted read-write, so callers must handle null.
	 */
	public static String getExternalDir() {
		String path = null;
		if (hasExtStorState()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	/**
	 * The external branch returns an app-specific "images" subdirectory, while the fallback is the
	 * internal files root with no such subdirectory.
	 */
	public static File getExtImageFilesDir(Context ctx) {
		File dir = null;
		if (hasExtStorState()) {
			dir = ctx.getExternalFilesDir("images");
		} else {
			dir = ctx.getFilesDir();
		}
		return dir;
	}

	public static File getCacheDir(Context ctx) {
		File dir = null;
		if (hasExtStorState()) {
			dir = ctx.getExternalCacheDir();
		} else {
			dir = ctx.getCacheDir();
		}
		return dir;
	}

	/**
	 * 是否能用用SDCARD 缓存
	 * 
	 * @see "Environment.getExternalStorageState()"
	 * @see "MEDIA_MOUNTED 状态"
	 * @see "MEDIA_MOUNTED_READ_ONLY 状态 (不可用)"
	 * @see "MEDIA_REMOVED 状态（无SD卡）"
	 */
	public static boolean hasExtStorState() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overwrites the output path with the full contents of the named asset; try-with-resources
	 * closes both streams even when a read or write throws, and the IOException still reaches the
	 * caller.
	 */
	public static void copyBigDataToSD(Context mContext, String strInFileName, String strOutFileName) throws IOException {
		try (OutputStream myOutput = new FileOutputStream(strOutFileName);
			 InputStream myInput = mContext.getAssets().open(strInFileName)) {

			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			// read returns -1 at end of stream, which ends the loop.
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}

			myOutput.flush();
		}

	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
		}

		// Also runs for plain files, where it follows the earlier delete; for a directory it
		// removes it once its children are gone.
		file.delete(); // 删除文件夹
	}

	/**
	 * 表主导入文件的用户注释跟 GPS信息
	 * 
	 * @param imagePath
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param userComment
	 * @throws IOException
	 */
	public static void editExif(String imagePath, double latitude, double longitude, String userComment) throws IOException {
		// A blank path or a missing file makes the method return without doing anything.
		if (!StringUtils.isTrimBlank(imagePath)) {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				ExifInterface mExif = new ExifInterface();
				long start = System.currentTimeMillis();

				try {
					mExif.readExif(imagePath, ExifInterface.Options.OPTION_ALL);
				} catch (IOException e) {
					e.printStackTrace();
					// A parse failure is only logged; nulling the reader skips the write, so the
					// file is left untouched.
					mExif = null;
				}
				long end = System.currentTimeMillis();
				LogUtil.d("parser time: " + (end - start) + "ms");

				if (null != mExif) {
					// Builds a fresh tag set from the parsed tags and thumbnail, then overrides
					// selected tags before writing.
					ExifInterface exif = new ExifInterface();

					exif.setTags(mExif.getAllTags());

					exif.setCompressedThumbnail(mExif.getThumbnail());

					exif.setTag(exif.buildTag(ExifInterface.TAG_USER_COMMENT, userComment));

					exif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME, new Date().getTime(), TimeZone.getDefault());
					// A value of 0 for either coordinate means no location, so (0, 113.2) adds no
					// GPS tags, and any GPS tags copied from the source stay as they were.
					if (latitude != 0 && longitude != 0) {
						exif.addGpsTags(latitude, longitude);
					}
					long startTime = SystemClock.uptimeMillis();
					// Writes the new EXIF back over the same image file.
					exif.writeExif(imageFile.getAbsolutePath());

					long endTime = SystemClock.uptimeMillis();

					LogUtil.d("save Image exif time: " + (endTime - startTime) + "ms");
				}
			}
		}

	}

}
