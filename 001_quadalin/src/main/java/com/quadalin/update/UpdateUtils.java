package com.quadalin.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import java.util.Base64;

/**
 *
 * Method-bag for different methods used in Updater
 *
 */
public class UpdateUtils {

	public static HttpURLConnection openConnection(String location, ProxyConfig proxyConfig) throws IOException {
		URL url = null;

		if (proxyConfig != null && proxyConfig.isStrict())
			url = new URL("http", proxyConfig.getHost(), proxyConfig.getPort(), location);
		else
			url = new URL(location);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		if (proxyConfig != null && proxyConfig.isEnabled()) {
			String userPwd = proxyConfig.getUser() + ":" + new String(proxyConfig.getPassword());
			String encoded = Base64.getEncoder().encodeToString(userPwd.getBytes());
			connection.setRequestProperty ("Proxy-Authorization", "Basic " + encoded);
		}
		
	    return connection;
    }

	/**
	 * Downloads contents of an URL to a given temp directory
	 *
	 * @param connection
	 * @param tempDir
	 * @param progressPanel
	 * @return name of the downloaded file.
	 * @throws IOException
	 */
	public static String downloadFile(HttpURLConnection connection,
									String tempDir,
									ProgressPanel progressPanel) throws IOException {
		String url = connection.getURL().toExternalForm();
		String fileName = lastSegment(url, "/");

		int totalBytes = connection.getContentLength();
		if (totalBytes == -1) {
			progressPanel.setIndeterminate(true);
		}
		else {
			progressPanel.setIndeterminate(false);
			progressPanel.setTotal(totalBytes);
		}

		progressPanel.setMessage("Downloading " + fileName + "...");
		// create the input stream
		InputStream in = connection.getInputStream();

		String localFileName = tempDir + File.separator + fileName;
		FileOutputStream fout = new FileOutputStream(localFileName);

		//store the input stream to a file
		copyStream(in, fout, progressPanel);

	    return fileName;
	}

	public static void moveFile(String from, String to, ProgressPanel progressPanel) throws IOException {
		File source = new File(from);
		String fileName = lastSegment(from, File.separator);
		progressPanel.setMessage("Moving " + fileName + "...");
		progressPanel.setIndeterminate(false);
		progressPanel.setTotal(source.length());
		// create the input stream
		InputStream in = new BufferedInputStream(new FileInputStream(source));
		//store the input stream to a file
		copyStream(in, new BufferedOutputStream(new FileOutputStream(to)), progressPanel);
		source.delete();
	}

	public static void copyStream(InputStream in, OutputStream out, ProgressPanel progressPanel) throws IOException {		
		copyStreamChecked(in, out, progressPanel, -1);
	}

	public static void copyStreamChecked(InputStream in, OutputStream out, ProgressPanel progressPanel, long crcExpected) throws IOException {
		CRC32 crc = null;
		if (crcExpected >= 0 ) {
			crc = new CRC32();
		}
		byte[] buf = new byte[2048];
		int nread;
		int readTotal = 0;
		try (in; out) {
			while ((nread = in.read(buf)) > 0) {
				if (crc != null) {
					crc.update(buf, 0, nread);
				}
				out.write(buf, 0, nread);
				readTotal += nread;
				// may be too many repaints
				if (progressPanel != null)
					progressPanel.setProgress(readTotal);
			}
			out.flush();
		}
		if (crc != null) {
			if (crc.getValue() != crcExpected) {
				throw new IOException("CRC Check failed");
			}
		}		
	}

	/**
	 * Extracts the zip file into the given directory, skipping files listed in avoidOverwrite,
	 * and deletes the zip file afterwards; an entry whose path leads outside destDir is refused with an IOException.
	 * @param zipFileName
	 * @param destDir
	 */
	public static void extractZip(String zipFileName, String destDir, UpdateFrame updateFrame, List avoidOverwrite)
			throws IOException {
        updateFrame.getProgressPanel().setMessage("Extracting " + lastSegment(zipFileName, File.separator) + "...");
        updateFrame.getProgressPanel().setIndeterminate(false);
		File destRoot = new File(destDir).getCanonicalFile();
		ZipFile zipFile = new ZipFile(zipFileName);
		try {
			updateFrame.getProgressPanel().setTotal(zipFile.size());
			updateFrame.getProgressPanel().setProgress(0);

			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!new File(destDir, entry.getName()).getCanonicalFile().toPath().startsWith(destRoot.toPath())) {
					throw new IOException("Zip entry outside the destination folder: " + entry.getName());
				}

				if (entry.isDirectory()) {
					File dir = new File(destDir + File.separator + entry.getName());
					dir.mkdirs();
					System.out.println("Made dir: " + dir.getAbsolutePath());
				}
				else {
					String entryName = entry.getName();
					File destFile = new File(destDir + entryName);                          
					String parent = destFile.getParent();
					String destFileName = destFile.getAbsolutePath();
					if (avoidOverwrite != null && avoidOverwrite.contains(destFile)) {
						updateFrame.appendLog("Skipped " + destFileName);
						System.out.println("Skipped " + destFileName);
					}
					else {

						if (parent != null) {
							new File(parent).mkdirs();
						}
						System.out.println("Extracting " + destFileName);
						copyStreamChecked(zipFile.getInputStream(entry), new FileOutputStream(destFile), null, entry
								.getCrc());
						updateFrame.appendLog("Extracted " + destFileName);
						System.out.println("Extracted " + destFileName);
					}
				}
				updateFrame.getProgressPanel().increment();
			}
		}
		finally {
			// the archive must be closed before it can be deleted
			zipFile.close();
		}
		new File(zipFileName).delete(); // dispose contents
	}

	public static String lastSegment(String s, String separator) {
		return s.substring(s.lastIndexOf(separator) + 1);
	}


	/**
	 * "Tokenize" given string by separators given, pushing parts between separators into array
	 * @param text
	 * @param separator single separator string, e.g. "\n;" is a 2 separator sequence to split on.
	 * @return
	 */
	public static String[] tokenize(String text, String separator, boolean addSeparators) {
		ArrayList tokenList = new ArrayList(3);
		StringTokenizer tk = new StringTokenizer(text, separator, addSeparators);
		while(tk.hasMoreTokens()) tokenList.add(tk.nextToken());
		return (String[])tokenList.toArray(new String[tokenList.size()]);
	}

	public static void deleteRecursively(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
		}
		f.delete();
	}

	public static boolean copyDirectory(File srcDir, File dstDir, ProgressPanel pp) {
		boolean res = true;
		dstDir.mkdirs();

		File[] fileList = srcDir.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				File f = fileList[i];
				File d = new File(dstDir, f.getName());
				if (f.isFile()) { // a file
					res &= copyFile(f, d, pp);
				}
				else
					if (f.isDirectory()) { // a directory
						res &= copyDirectory(f, d, pp);
					}
			}
		}
		return res;
	}

	public static boolean copyFile(File srcFile, File dstFile, ProgressPanel pp) {
		try {
			copyStream(new BufferedInputStream(new FileInputStream(srcFile)), new BufferedOutputStream(
					new FileOutputStream(dstFile)), pp);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false; //something wrong with creating files, no reason to continue
		}
		catch (IOException e) {
			//remove partially written file
			e.printStackTrace();
			if (dstFile.exists())
				dstFile.delete();
			return false;
		}

		return true;
	}

}
