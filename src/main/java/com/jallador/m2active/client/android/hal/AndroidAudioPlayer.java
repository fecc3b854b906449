/*
 * Plays audio on Android from a resolved path, a file or a media object, using one MediaPlayer
 * that play() creates on first use and that handleStop or a server-died error releases. play()
 * moves the inherited state from 1 to 2, hands the source to the player and calls prepareAsync;
 * onPrepared then starts playback and sets state 3. Raw resources and buffered http streams start
 * at once and set state 3 directly. sourceKind records which engine is active, so pause() and
 * handleStop() act on the right one. Completion and errors reset the player and call
 * playNextIfPossible.
 */
package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.HalAudioPlayer;
import com.jallador.m2active.client.hal.HalFile;
import com.jallador.m2active.client.playback.PlaybackInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AndroidAudioPlayer extends HalAudioPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * Values stored in sourceKind; the methods test it against the equal literals 1 and 2.
	 */
	private final int kindDirect = 1;
	private final int kindBuffered = 2;

	private MediaPlayer mediaPlayer;

	// kindDirect: played by the MediaPlayer, kindBuffered: played through the download buffer
	private int sourceKind;
	private DownloadBuffer downloadBuffer;
	// Stream opened by getTempFileDescriptorFromBytes, closed by playFromMedia after setDataSource.
	private FileInputStream tempFileStream;

	@Override
	public void play() throws IOException {

		// The player is built again after handleStop or onError has released it and nulled the
		// field, and the listeners must be set again because they belong to the new instance.
		if (null == mediaPlayer) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
		}

		// Only the MediaPlayer engine can resume; pause() sends any other kind to stop() and never
		// sets state 4.
		if (4 == state) {
			if (1 == sourceKind) {
				mediaPlayer.start();
				changeState(3);
			}
		} else if (1 == state) {
			// State 2 is what onPrepared checks before it starts, so it must be set before any
			// prepareAsync call below.
			changeState(2);

			if (1 == sourceType) {

				playFromUrl();
			} else if (2 == sourceType) {

				File file = (File) sourceFile.getFile();
				if (null != file) {
					FileInputStream fileStream = new FileInputStream(file);
					try {
						FileDescriptor fd = fileStream.getFD();

						// MediaPlayer lets the caller close the descriptor as soon as
						// setDataSource returns, so the stream can be closed before preparation
						// finishes.
						mediaPlayer.setDataSource(fd);
					} finally {
						fileStream.close();
					}
					mediaPlayer.prepareAsync();
					sourceKind = kindDirect;
				} else {
					// A file source with no backing File is skipped.
					playNextIfPossible(1);
				}

			} else if (3 == sourceType) {

				playFromMedia();
			}
		}
	}

	private void playFromUrl() throws IOException {

		// When the resolver yields null nothing happens: state stays 2 and no preparation starts.
		String path = (String) sourceResolver.resolve(source);

		// check if res:// links to raw resource
		if (null != path) {

			if (path.startsWith("res://")) {

				final String extension = ".";
				String id_string;
				int urlPos = path.lastIndexOf(extension);
				int resId = 0;

				if (urlPos > 0) {

					id_string = path.substring("res://".length(), urlPos);
					resId = M2ActiveClient.activity.getResources().getIdentifier(id_string, "raw",
							M2ActiveClient.activity.getPackageName());
				}

				if (resId != 0) {

					// MediaPlayer.create returns a player that is already prepared, so no
					// onPrepared listener is attached and start and state 3 happen right here.
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(M2ActiveClient.activity, resId);

					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);

					mediaPlayer.start();
					sourceKind = kindDirect;
					changeState(3);

				} else {

					playNextIfPossible(1);
				}

			} else if ((path.startsWith("http://") || path.startsWith("https://"))
					&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {

				// below API level 8, http sources are played through a download buffer
				downloadBuffer = new DownloadBuffer();

				URL url = new URL(path);
				downloadBuffer.play(url.openStream());

				sourceKind = kindBuffered;
				changeState(3);

			} else {

				// Any other path, including http on newer devices, goes to MediaPlayer as a URI or
				// file path and is prepared asynchronously.
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
				sourceKind = kindDirect;
			}
		}
	}

	private void playFromMedia() throws IOException {

		File file = null;

		HalFile fileInterface = media.getFile();

		FileDescriptor fd = null;
		FileInputStream fileStream = null;

		// File-backed media is opened directly; otherwise its bytes go to a cache file, and the
		// stream opened there is taken out of tempFileStream so it can be closed below.
		if (null != fileInterface) {

			file = (File) fileInterface.getFile();
			fileStream = new FileInputStream(file);
			fd = fileStream.getFD();

		} else {

			fd = getTempFileDescriptorFromBytes(new ByteArrayInputStream(media.getData()), media.getFileName());
			fileStream = tempFileStream;
			tempFileStream = null;
		}

		// fd is null only when the temp file would lie outside the cache directory; then no stream
		// was opened and the item is skipped.
		if (fd != null) {
			try {
				mediaPlayer.setDataSource(fd);
			} finally {
				fileStream.close();
			}
			mediaPlayer.prepareAsync();
			sourceKind = kindDirect;

		} else {
			playNextIfPossible(1);
		}
	}

	/**
	 * Copies the input into a cache file named after path, or a default name, and returns the
	 * descriptor of a stream left open in tempFileStream, which the caller must close.
	 */
	private FileDescriptor getTempFileDescriptorFromBytes(InputStream inputStream, String path) throws IOException {

		String filename = "tempfile.dat";
		if (path != null) {
			filename = path;
		}

		File cacheDir = M2ActiveClient.activity.getCacheDir();
		File tempFile = new File(cacheDir, filename);
		// A name such as "../x" would resolve outside the cache directory and is rejected with
		// null before any file is touched.
		if (!isInsideDirectory(cacheDir, tempFile)) {
			return null;
		}
		tempFile.deleteOnExit();

		// A cached file of the same name is reused as it is and is not written again, except the
		// shared default name, which is always written.
		if (!tempFile.exists() || "tempfile.dat".equals(filename)) {

			int count;
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks until read returns 0 or -1; an empty input gives an empty
			// file.
			count = inputStream.read(buf);

			FileOutputStream fileout = null;
			fileout = new FileOutputStream(tempFile);
			try {
				while (count > 0) {
					fileout.write(buf, 0, count);
					count = inputStream.read(buf, 0, buf.length);
				}
			} finally {
				fileout.close();
			}
		}

		tempFileStream = new FileInputStream(tempFile);
		return tempFileStream.getFD();
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first; the added separator
	 * stops a sibling such as "cache2" from matching the base "cache".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public void pause() {

		// Only state 3 reacts; the buffered engine cannot pause, so it is stopped instead.
		if (3 == state) {
			if (1 == sourceKind) {
				mediaPlayer.pause();
				changeState(4);
			} else {
				stop();
			}
		}
	}

	@Override
	public void handleStop() {

		if (1 == sourceKind) {
			if (null != mediaPlayer) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else if (2 == sourceKind) {
			downloadBuffer.stop();
			downloadBuffer = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// After a server-died error the player cannot be reused, so it is released and the next
		// play() builds a new one; other errors only reset it. Returning true marks the error as
		// handled, so MediaPlayer does not also call onCompletion.
		if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
			mediaPlayer.release();
			mediaPlayer = null;
		} else {
			mediaPlayer.reset();
		}
		playNextIfPossible(1);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Reset puts the player back in the idle state so the next item can call setDataSource on
		// it.
		mediaPlayer.reset();
		playNextIfPossible(2);
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {

		// Drops a late callback that arrives after state has left 2 or after the player was
		// released.
		if (null != mediaPlayer && 2 == state) {
			mediaPlayer.start();

			// getDuration gives -1 when the length is unknown, as for a live stream, so only a
			// known length is stored.
			if (mediaPlayer.getDuration() > 0) {

				PlaybackInfo.getInstance().setDuration(mediaPlayer.getDuration());
			}

			changeState(3);
		}
	}

	@Override
	protected String downloadPlaylist(String url) throws IOException {

		// Reads the whole response in 256-byte chunks and decodes it with the platform default
		// charset.
		InputStream is = new URL(url).openStream();
		BufferedInputStream bufferedIs = new BufferedInputStream(is);
		ByteArrayOutputStream byteStringBufer = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[256];
			int bytesRead = bufferedIs.read(buf);
			while (bytesRead > 0) {
				byteStringBufer.write(buf, 0, bytesRead);
				buf = new byte[256];
				bytesRead = bufferedIs.read(buf);
			}
		} finally {
			bufferedIs.close();
		}
		return new String(byteStringBufer.toByteArray());
	}
}
