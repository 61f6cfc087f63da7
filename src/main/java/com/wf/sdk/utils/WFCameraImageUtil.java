/*
 * Turns a picked image Uri into a readable file path, resolving media documents to MediaStore rows
 * and querying their data column, and shrinks a bitmap by repeated scaling until its JPEG size
 * fits a limit.
 */
package com.wf.sdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 选图结果的处理：Uri 转文件路径、图片压缩
 */
public class WFCameraImageUtil {

	/**
	 * file/content Uri 对应的可读文件路径，取不到或文件不可读时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		String path = findPath(context, uri);
		File file = path == null ? null : new File(path);
		// A path from the resolver can still point at a missing or unreadable file, so it is
		// checked before returning.
		return file != null && file.isFile() && file.canRead() ? path : null;
	}

	private static String findPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// 系统文件选择器返回的媒体文档，如 image:12
		if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// For image:12 the split gives [image, 12], and 12 becomes the row id under the
			// external images table.
			String[] doc = DocumentsContract.getDocumentId(uri).split(":");
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(doc[1]));
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		// try-with-resources closes the cursor on every path, including the early return.
		try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			WFLogUtil.iT("WFCameraImageUtil", "getPath " + uri + ": " + e);
		}
		return null;
	}

	/**
	 * 压缩后超过 maxKb 时按比例缩小，直到不超过 maxKb；本来就不超过时原样返回
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, double maxKb) {
		double kb = jpegKb(bitmap);
		// Stops once a side reaches 1 pixel, so a tiny maxKb can't keep the loop running.
		while (kb > maxKb && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// 大小约与面积成正比，宽高各缩 sqrt(kb/maxKb)
			double r = Math.sqrt(kb / maxKb);
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / r)),
					Math.max(1, (int) (bitmap.getHeight() / r)), true);
			kb = jpegKb(bitmap);
		}
		return bitmap;
	}

	private static double jpegKb(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.size() / 1024D;
	}
}
