/*
 * Turns a Uri into a file path. A file Uri, or one with no scheme, gives its path part. A content
 * Uri is queried for the MediaStore DATA column of its first row. Any other scheme, a null or
 * empty cursor, or a missing column gives null.
 */
package com.normero.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由Uri得到文件的路径
 */
public class UriToPath {

	public static String getRealFilePath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		String path = null;
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row or column was found.
				cursor.close();
			}
		}
		return path;
	}
}
