/*
 * A HAL file backed either by a java.io.File or by a path inside the app's assets, chosen at
 * construction. Each method checks assetPath first and reads through the AssetManager when it is
 * set. getFile returns null for assets, and isReadOnly reports them as read-only.
 */
package com.jallador.m2active.client.android.hal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.HalFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFile implements HalFile {

	File file = null;
	String assetPath = null;

	public AndroidFile(File file) {
		this.file = file;
	}

	/**
	 * With accessInternalData true the path is kept as an asset path and file stays null.
	 */
	public AndroidFile(String filePath, boolean accessInternalData) {

		if (!accessInternalData) {
			file = new File(filePath);
		} else {
			assetPath = filePath;
		}
	}

	@Override
	public long getSize() {

		long size = 0;
		if (null != assetPath) {

			AssetManager assets = M2ActiveClient.activity.getResources().getAssets();
			AssetFileDescriptor afd;
			try {
				// openFd throws for an asset stored compressed, and then the size stays 0.
				afd = assets.openFd(assetPath);
				size = afd.getLength();
				afd.close();
			} catch (IOException e) {
			}

		} else {
			size = (null == file) ? 0 : file.length();
		}

		return size;
	}

	@Override
	public byte[] getBytes() {

		InputStream input = null;

		if (null != assetPath) {

			AssetManager assets = M2ActiveClient.activity.getResources().getAssets();

			try {
				input = assets.open(assetPath);
			} catch (IOException e) {
				Log.e("File", "open IOException : " + e.getMessage());
			}

		} else if (null != file) {
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.e("File", "new FileInputStream(file) FileNotFoundException : " + e.getMessage());
			}
		}

		// Reads the whole stream into memory in 1024-byte chunks. If nothing could be opened or a
		// read fails, the method returns null after closing the stream.
		if (null != input) {

			try {
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				final byte[] buffer = new byte[1024];
				for (int count = input.read(buffer); -1 != count; count = input.read(buffer)) {
					outputStream.write(buffer, 0, count);
				}

				input.close();

				return outputStream.toByteArray();
			} catch (FileNotFoundException e1) {
				Log.e("File", "new ByteArrayOutputStream() FileNotFoundException : " + e1.getMessage());
			} catch (IOException e) {
				Log.e("File", "new ByteArrayOutputStream() IOException : " + e.getMessage());
			}
		}

		// Reached only after a failed read, so the stream is closed here.
		if (null != input) {
			try {
				input.close();
			} catch (IOException e) {
				Log.e("File", e.getMessage());
			}
		}

		return null;
	}

	@Override
	public Object getFile() {
		return file;
	}

	@Override
	public boolean isReadOnly() {
		return (null == file) ? true : !file.canWrite();
	}

	@Override
	public boolean isDir() {

		boolean isDir = false;
		if (null != assetPath) {

			AssetManager assets = M2ActiveClient.activity.getResources().getAssets();
			AssetFileDescriptor afd;
			try {
				// An asset that openFd can open counts as a file. Otherwise the path is a
				// directory only if list returns entries, so an empty asset directory reports
				// false.
				afd = assets.openFd(assetPath);
				afd.close();
			} catch (IOException e) {
				// maybe its a directory
				int arrayLength = 0;
				try {
					arrayLength = assets.list(assetPath).length;
				} catch (IOException e1) {
				}
				if (arrayLength > 0) { // which it is if there are other files
					isDir = true;
				}
			}

		} else {
			isDir = (null == file) ? false : file.isDirectory();
		}
		return isDir;
	}

	@Override
	public String devicePath() {

		return (null == file) ? assetPath : file.getAbsolutePath();
	}

}
