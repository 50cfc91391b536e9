/*
 * Prepares where an update package is saved: createFile points the two shared static fields at
 * <external storage>/download/<name>.apk and creates the folder and an empty file when they are
 * absent.
 */
package com.normero.tool;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 新版本安装包文件
 */
public class FileUtil {
	public static File updateDir = null;
	public static File updateFile = null;

	/**
	 * 在存储卡上创建安装包存放的文件: <storage>/download/<name>.apk
	 */
	public static void createFile(String name) {
		updateDir = new File(Environment.getExternalStorageDirectory(), "download");
		updateFile = new File(updateDir, name + ".apk");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				// If the file can't be created, the failure is only printed and both fields stay
				// set.
				e.printStackTrace();
			}
		}
	}
}
