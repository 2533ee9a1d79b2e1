package com.norbetra.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class IOUtils {

	/**
	 * Folders on the external storage. With a category, for example "KEEP" or "BACKUP", the folder
	 * is &lt;external&gt;/&lt;package&gt;/&lt;category&gt;/&lt;subFolder&gt;, which stays when the app is
	 * removed. Without one it is the app's own external files folder,
	 * &lt;external&gt;/Android/data/&lt;package&gt;/files/&lt;subFolder&gt;, which goes with the app. An
	 * empty subFolder gives the category folder itself; ensureExists creates missing folders.
	 */
	public static File getExternalDirectory(String packageName, String category, String subFolder, boolean ensureExists) {
		File external = Environment.getExternalStorageDirectory();
		File base = category != null ? new File(new File(external, packageName), category) : new File(external, "Android/data/" + packageName + "/files");
		File directory = new File(base, subFolder);
		if (ensureExists && !directory.exists())
			directory.mkdirs();
		return directory;
	}

	public static boolean canReadExternalFile() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean canSaveExternalFile() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasDirectory(File file) {
		return file != null && file.isDirectory();
	}

	public static boolean hasFile(File file) {
		return file != null && file.isFile();
	}

	/**
	 * The text after the last dot of the name, in lower case (as MimeTypeMap expects), or null
	 * when the name has no dot.
	 */
	public static String getFileExtension(String fileName) {
		int index = fileName.lastIndexOf('.');
		return index != -1 ? fileName.substring(index + 1).toLowerCase() : null;
	}

	/**
	 * Deletes the file, or the directory with everything in it. True when it is gone.
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		return file.delete() || !file.exists();
	}

	/**
	 * Moves the directory by renaming it; where that is not possible (for example onto another
	 * file system) its content is copied instead and the source stays.
	 */
	public static void renameOrCopyDirectory(File source, File destination) throws IOException {
		if (source.renameTo(destination))
			return;

		destination.mkdirs();
		File[] children = source.listFiles();
		if (children != null) {
			for (File child : children) {
				File target = new File(destination, child.getName());
				if (child.isDirectory())
					renameOrCopyDirectory(child, target);
				else {
					FileInputStream fis = new FileInputStream(child);
					try {
						writeStreamToFile(fis, target);
					} finally {
						fis.close();
					}
				}
			}
		}
	}

	/**
	 * Adds the files under dir (walking its subfolders) as entries named prefix + "/" + their path
	 * relative to base. The filter, when given, chooses the files and folders taken.
	 */
	public static void addToZip(ZipOutputStream zos, File base, File dir, String prefix, FileFilter filter) throws IOException {
		File[] files = filter != null ? dir.listFiles(filter) : dir.listFiles();
		if (files == null)
			return;

		String basePath = base.getAbsolutePath();
		for (File file : files) {
			if (file.isDirectory())
				addToZip(zos, base, file, prefix, filter);
			else {
				String relative = file.getAbsolutePath().substring(basePath.length()).replace(File.separatorChar, '/');
				if (!relative.startsWith("/"))
					relative = "/" + relative;
				FileInputStream fis = new FileInputStream(file);
				try {
					addToZip(zos, fis, prefix + relative);
				} finally {
					fis.close();
				}
			}
		}
	}

	public static void addToZip(ZipOutputStream zos, InputStream is, String entryName) throws IOException {
		zos.putNextEntry(new ZipEntry(entryName));
		copy(is, zos);
		zos.closeEntry();
	}

	/**
	 * Extracts every entry of the zip file under the directory, creating the folders its names
	 * need.
	 */
	public static void unzip(File zipFile, File directory) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(directory, entry.getName());
				String directoryPath = directory.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(directoryPath) && !filePath.startsWith(directoryPath + File.separator))
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				if (entry.isDirectory())
					file.mkdirs();
				else {
					file.getParentFile().mkdirs();
					writeStreamToFile(zis, file);
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Starts the shell (for example "sh" or "su"), writes the command to it and waits for it to
	 * end. Returns what it printed; a non-zero exit code throws an IOException with its error text.
	 */
	public static String executeProcess(String shell, String command) throws IOException {
		final Process process = Runtime.getRuntime().exec(shell);
		Writer writer = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
		writer.write(command);
		writer.write("\n");
		writer.close();

		final StringBuilder errorText = new StringBuilder();
		Thread errorReader = new Thread() {
			@Override
			public void run() {
				try {
					errorText.append(readStreamToString(process.getErrorStream()));
				} catch (IOException e) {
				}
			}
		};
		errorReader.start();
		String output = readStreamToString(process.getInputStream());
		int exitCode;
		try {
			errorReader.join();
			exitCode = process.waitFor();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		String error = errorText.toString();
		if (exitCode != 0)
			throw new IOException(Utils.coalesceNotEmpty(error.trim(), output.trim(), shell + " exited with " + exitCode));
		return output;
	}

	/**
	 * Runs the command (one or more lines) through su.
	 */
	public static String su(Context context, String command) throws IOException {
		return executeProcess("su", command);
	}

	public static String readFile(File file) throws IOException {
		return readStreamToString(new FileInputStream(file));
	}

	/**
	 * Null when the file is empty.
	 */
	public static String readFileFirstLine(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	public static List<String> readFileLines(File file) throws IOException {
		return readStreamToLines(new FileInputStream(file));
	}

	public static String readStreamToString(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				writer.close();
			} finally {
				reader.close();
			}
			return writer.toString();
		}
		return "";
	}

	public static List<String> readStreamToLines(InputStream is) throws IOException {
		List<String> lines = new LinkedList<String>();
		if (is != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
		}
		return lines;
	}

	protected static void writeStreamToFile(InputStream is, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			copy(is, fos);
		} finally {
			fos.close();
		}
	}

	protected static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1)
			os.write(buffer, 0, n);
	}

}
