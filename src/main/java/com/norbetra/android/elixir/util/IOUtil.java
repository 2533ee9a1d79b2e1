package com.norbetra.android.elixir.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;
import com.norbetra.android.util.async.AsyncUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Files of the app: internal folders, properties files, files on external storage, assets, and
 * shell commands.
 */
public class IOUtil {

	/**
	 * The app's private folder of that name, created when missing.
	 */
	public static File getInternalDirectory(Context context, String folder) {
		return context.getDir(folder, Context.MODE_PRIVATE);
	}

	/**
	 * Null when the file does not exist.
	 */
	public static Properties readProperties(File file) throws IOException {
		if (!file.exists())
			return null;
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(file);
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
		return props;
	}

	public static void saveProps(Properties props, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			props.store(fos, null);
		} finally {
			fos.close();
		}
	}

	/**
	 * Writes the text as UTF-8 to dir/name, replacing an older file.
	 */
	public static File saveExternalFile(File dir, String name, String content) throws IOException {
		File file = new File(dir, name);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
		return file;
	}

	/**
	 * True when both paths lead to the same file once links are resolved.
	 */
	public static boolean isSame(File file1, File file2) throws IOException {
		return file1.getCanonicalFile().equals(file2.getCanonicalFile());
	}

	/**
	 * Copies the asset to the app's files folder unless a copy of the same size is there already.
	 */
	public static File copyAssetIfNeeded(Context context, String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		InputStream is = context.getAssets().open(name);
		try {
			if (file.exists() && file.length() == is.available())
				return file;
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = is.read(buffer)) != -1)
					os.write(buffer, 0, read);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		return file;
	}

	/**
	 * The file behind a picked image: a file Uri gives its path, a content Uri the media store's
	 * data column; null when there is none.
	 */
	public static File getRealPathFromImageURI(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return new File(uri.getPath());
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0 && !cursor.isNull(index))
					return new File(cursor.getString(index));
			}
		} catch (Exception e) {
			Utils.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static RootUtils.ProcResult executeProcess(Context context, boolean root, String command,
			boolean failOnError) {
		return RootUtils.executeProcess(root, command, failOnError);
	}

	/**
	 * Runs the command off the main thread; a failure is handled and shown.
	 */
	public static void executeProcessOnBackgroundThread(final Context context, final boolean root,
			final String command, final boolean failOnError) {
		AsyncUtil.executeOnBackgroundThread(context, new Runnable() {
			@Override
			public void run() {
				executeProcess(context, root, command, failOnError);
			}
		}, true);
	}

}
