/*
 * Plays video through a single static MediaPlayer drawn onto the screen's surface holder.
 * Fullscreen playback is instead handed to a runnable on the activity's handler. Callers set the
 * view and source, optionally call init, then start. pause, stop, reset and close send the command
 * to the external controls or to the shared player, depending on externalPlayer. An integer state
 * records the last command: 0 after reset, 2 after prepare, 4 after pause and 5 after stop.
 * Failures are reported to the VideoView as event 5.
 */
package com.jallador.m2active.client.android.hal;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.core.ViewManager;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.hal.VideoPlayer;
import com.jallador.m2active.client.ui.VideoView;

import java.io.IOException;

/**
 * Video player
 */
public class AndroidVideo implements 
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, VideoPlayer {

    /**
     * These are static, so every instance shares one MediaPlayer and one set of controls; destroy
     * on any instance releases the player for all.
     */
    static MediaPlayer player = null;
    static VideoControls controls = null; 
    static VideoControls activeControls = null;
	
    protected int sizeFlag;
    int state = 0;
	VideoView videoView = null;
	String source = null;
	private boolean fullscreen = false;
	private boolean controlsShown = false;
	boolean initialized = false;
	boolean externalPlayer = false;
	VideoTask playbackTask = null;
	
	MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	Runnable fullscreenRunnable = new FullscreenRunnable(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	Runnable pauseRunnable = new PauseRunnable(this);
	Runnable resumeRunnable = new ResumeRunnable(this);
	Runnable seekRunnable = new SeekRunnable(this);
	Runnable stopRunnable = new StopRunnable(this);
	Runnable closeRunnable = new CloseRunnable(this);
	
	
    /**
     * Forwards a configuration change to the active video controls.
     * 
     * @param config
     */
	public static void configurationChanged(Configuration config) {
		 if(activeControls != null)
			 activeControls.onConfigurationChanged(config);
	}
	
	/**
	 * Seeking is not supported; does nothing.
	 * 
	 * @param msec
	 */
	public void seek(long msec) {
	}
	
	/**
	 * Assigns the VideoView object.
	 * 
	 * @param view
	 */
	@Override
	public void setVideoView(VideoView view) {
		videoView = view;
	}
	
	/**
	 * Used to specify whether video is fullscreen or static
	 * 
	 * @param fs
	 */
	@Override
	public void setFullscreen(boolean fs) {
		fullscreen = fs;
	}
	
	/**
	 * Set the file source for the video.
	 * 
	 * @param url
	 */
	@Override
	public void setSource(String url) {
		if(url != null && !url.startsWith("http") && !url.startsWith("rtsp") && !url.startsWith("content"))
			url = "http://" + url;
		
		source = url;
		Log.i("video", "@@@@@@@@@@@@@@@@@ url: " + url);
	}
	
	/**
	 * Initialize the player through the activity's handler, unless
	 * it is already initialized.
	 */
	@Override
	public void init() {
		// When initialized is false, an InitRunnable is posted to the activity's handler.
		if(!initialized) {
			M2ActiveClient.activity.handler.post(new InitRunnable(this));
		}
	}
	
	/**
	 * Start playback of the current source.
	 */
	@Override
	public void start() {
		if(source != null) {
			if(fullscreen) {
				// Fullscreen playback is started through the activity's handler
				M2ActiveClient.activity.handler.post(fullscreenRunnable);
	        } else {
				externalPlayer = false;
				if(player == null) {
					player = new MediaPlayer();
					player.setOnErrorListener(errorListener);
				}
				// reset returns a reused player to its idle state, which setDataSource requires.
				player.reset();
								
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(completionListener);
				player.setOnVideoSizeChangedListener(this);
				// Video is drawn on the holder of the platform's AndroidScreen.
				player.setDisplay(((AndroidScreen)Platform2.getInstance().getScreen()).getHolder());
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setScreenOnWhilePlaying(true);
				try {
					player.setDataSource(M2ActiveClient.activity, Uri.parse(source));
					// Preparation runs asynchronously; onPrepared then starts playback.
					player.prepareAsync();
				} catch (IOException e) {
					System.out.println("******* IOException: " + e);
					videoView.onVideoEvent(5);
				}
			}
		} else {
			videoView.onVideoEvent(5);
			Log.e("video", "Can't play, source not set");
		}
	}
	
	/**
	 * Pause video playback (with the ability to start again from the same position)
	 */
	@Override
	public void pause() {
		if(externalPlayer) {
			if(controls != null)
				controls.pause();
		} else if(player != null) {
			player.pause();
		}
		
		// The state is updated even when there is no player or controls to pause.
		state = 4;
	}
	
	@Override
	public void prepare() {
		if(externalPlayer) {
        	
		}
		// Only records the state.
		state = 2;
	}
	
	@Override
	public void stop() {
		if(externalPlayer) {
			if(controls != null)
				controls.stopPlayback();
		} else if(player != null) {
			player.stop();
		}

		state = 5;
	}
	
	@Override
	public boolean supportsVideoPlayback() {
		return true;
	}
	
	/**
	 * Get current state of video playback.
	 */
	@Override
	public int getVideoState() {
		return state;
	}
	
	public void reset() {
		if(externalPlayer) {
			if(controls != null)
				controls.stopPlayback();
		} else if(player != null) {
			player.stop();
		}

		state = 0;
	}
	
	@Override
	public void close() {
		// Playback is stopped before the view is unregistered and released.
		reset();
		
		ViewManager.unregister(videoView);
		ViewManager.release(videoView);
		
		// The external player is closed through the activity's handler
		if(externalPlayer)
			M2ActiveClient.activity.handler.post(closeRunnable);
		
		// Releases the shared static player as well.
		destroy();
		
		if(videoView != null)
			videoView.onVideoClosed();
	}
	
	public void destroy() {
		if(player != null) {
			try {
				// stop can throw in some player states; the exception is swallowed so release
				// still runs.
				player.stop();
			} catch (Exception e) {}

			player.release();
			player = null;
		}
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}
	
	@Override
	public void onPrepared(MediaPlayer m) {
        m.start();
	}
	
    final void showVideoControls(int showTime) {
    	try {
    		// Any failure, including a null controls field, is logged rather than thrown.
    		controls.getMediaController().show(showTime);
    	} catch(Exception e) {
    		Log.e("video", "error showing video controls", e);
    	}
    }
    
    final void hideVideoControls() {
    	try {
    		controls.getMediaController().hide();
    	} catch(Exception e) {
    		Log.e("video", "error showing video controls", e);
    	}
    }
}
