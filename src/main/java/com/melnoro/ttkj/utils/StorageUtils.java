/*
 * Reports storage sizes in bytes as StatFs block count times block size. It covers free space on
 * external storage, the total size of the data partition and the external mount state. It also
 * checks whether external free space exceeds 5% of its total.
 */
package com.melnoro.ttkj.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	// 获取可用的空间
	public static long getAvailableStorage() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	// 获取总的内存空间
	public static long getTotalStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}

	// 返回SDCARD是否已经mounted
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 是否有足够可用内存
     */
	public static boolean hasEnoughSpace() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast makes the product a long before multiplying, so large volumes do not overflow
		// int; e.g. a 64 GB total gives a 3.2 GB threshold.
		float total = (long) stat.getBlockSize() * stat.getBlockCount(), available = getAvailableStorage();

		return (available > total * 0.05f);
	}
}
