/*
 * Deletes a file or a whole directory tree depth-first, because a directory can be removed only
 * after its children; a null or missing path counts as success.
 */
package com.syvafen.znj.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileHelper {

	/**
	 * 删除目录及其中的所有文件（也可以是单个文件）；不存在时返回true
	 *
	 * @return 是否全部删除成功
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean ok = true;
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					// &= keeps going after a failure, so as much as possible is removed.
					ok &= deleteDir(child);
				}
			}
		}
		return dir.delete() && ok;
	}
}
