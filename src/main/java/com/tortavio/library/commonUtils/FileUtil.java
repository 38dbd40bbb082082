/*
 * File helpers for existence checks, moving, deleting, copying streams, sizes, MD5 checks and
 * shareable URIs. Null or empty inputs get false, zero or a no-op instead of an exception, and
 * checkFileMd5 gets its hash from MD5Util.fileMd5.
 */
package com.tortavio.library.commonUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	public static boolean fileExists(String path) {

		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}

	public static boolean fileExists(File file) {
		if (file == null) {
			return false;
		}
		return file.exists();
	}

	public static void moveFile(File srcFile, File destFile) throws IOException {
		// Tries a rename first; if that fails, it copies and then deletes the source, and a copy
		// error comes out as IOException with the source left in place.
		if (!srcFile.renameTo(destFile)) {
			FileUtils.copyFile(srcFile, destFile);
			FileUtils.deleteQuietly(srcFile);
		}
	}

	public static void deleteFile(File f) {
		if (!fileExists(f)) {
			return;
		}
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
            FileUtils.deleteQuietly(f);
		}
	}
	
	public static void deleteFile(String pathStr) {
		if(StringUtil.isBlank(pathStr)){
			return ;
		}
		if(!FileUtil.fileExists(pathStr)){
			return ;
		}
		
		File f = new File(pathStr);
		deleteFile(f);
	}

	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		try {
			final byte[] bytes = new byte[1024];
			// A read of 0 or -1 ends the copy, and both streams are closed afterwards even on
			// failure, so callers cannot reuse them.
			for (int count = is.read(bytes); count > 0; count = is.read(bytes)) {
				os.write(bytes, 0, count);
			}
			os.flush();
		} finally {
			closeQuietly(is);
			closeQuietly(os);
		}
	}

	public static long getFileSize(File input) {
		if (!fileExists(input)) {
			return 0;
		}
		return input.length();
	}

	public static long getFileSize(String input) {
		if (TextUtils.isEmpty(input)) {
			return 0;
		}
		return getFileSize(new File(input));
	}

	public static boolean checkFileMd5(String dst, String src) {
		if (!fileExists(dst)) {
			return false;
		}

		// An empty expected hash counts as a match once the file exists; otherwise the comparison
		// is case-sensitive against fileMd5's lowercase hex.
		if (TextUtils.isEmpty(src)) {
			return true;
		}

		String md5 = MD5Util.fileMd5(new File(dst));
		boolean isEqual = TextUtils.equals(src, md5);
		return isEqual;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Log.w("FileUtil", "Failed to close resource", e);
		}
	}

	public static Uri getFileUri(File file) {
		Uri uri;
		// Below Android 7.0 this is a plain file URI; from 7.0 on it is a content URI from
		// FileProvider, whose authority must match a provider the app declares.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		} else {
			Context context = CommonUtilsRuntimeContext.getInstance().getContext();
			uri = FileProvider.getUriForFile(context,
					"com.ixmerix.fileprovider", file);
		}

		return uri;
	}
}
