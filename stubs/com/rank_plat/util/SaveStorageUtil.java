/*
 * Replacement for the RankPlat SDK, which is not served here: keeps the SDK's data in a file under
 * external storage.
 */
package com.rank_plat.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SaveStorageUtil implements SaveDataUtil {
	private static final String TAG = "SaveStorageUtil";
	private final String dirName;
	private final String fileName;

	public SaveStorageUtil(String dirName, String fileName) {
		this.dirName = dirName;
		this.fileName = fileName;
	}

	private File file() {
		return new File(new File(Environment.getExternalStorageDirectory(), dirName), fileName);
	}

	@Override
	public String load() {
		File file = file();
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			Log.e(TAG, "load: " + e);
			return null;
		}
	}

	@Override
	public void save(String text) {
		File file = file();
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "save: " + e);
		}
	}
}
