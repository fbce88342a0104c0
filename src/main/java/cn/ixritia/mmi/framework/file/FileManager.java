/*
 * Keeps the update package in a facade1973 folder on external storage, plus a generic file copy,
 * behind a lazily created singleton. A download writes into the file from createTempApk, then
 * renameTempApk moves it to update.apk, which checkApkExist then finds, so a partly written
 * download is never seen under the final name.
 */
package cn.ixritia.mmi.framework.file;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作: 更新包（下载时为临时文件, 完成后改名）和文件复制
 */
public class FileManager {

	private static FileManager instance;

	public static synchronized FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	/**
	 * Resolved on every call; mkdirs does nothing when the folder already exists.
	 */
	private File dir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "facade1973");
		dir.mkdirs();
		return dir;
	}

	/** 新建下载更新包用的临时文件 */
	public File createTempApk() throws IOException {
		File temp = new File(dir(), "update.apk.tmp");
		// An old temp file is removed so each download starts from an empty file.
		if (temp.exists()) {
			temp.delete();
		}
		temp.createNewFile();
		return temp;
	}

	/** 下载完成的临时文件改名为更新包 */
	public boolean renameTempApk(File temp) {
		File apk = new File(dir(), "update.apk");
		// The old package is deleted first because renameTo can fail when the target exists.
		if (apk.exists()) {
			apk.delete();
		}
		// On false the temp file stays in place and no update.apk exists.
		return temp.renameTo(apk);
	}

	/** 更新包存在时返回它, 否则返回 null */
	public File checkApkExist() {
		File apk = new File(dir(), "update.apk");
		return apk.exists() ? apk : null;
	}

	/** 复制文件, 成功时返回 true */
	public boolean binaryFileCopy(File src, File dest) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			// Only n bytes are written from each read, so a short last chunk does not write
			// leftover bytes from the buffer.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
