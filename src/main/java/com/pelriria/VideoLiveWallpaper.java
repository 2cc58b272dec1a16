/*
 * Plays a saved video as a looping live wallpaper. Each engine reads the "videoUrlLivewallpaper"
 * preference when its surface is created and opens the value as a network URL or as a bundled
 * asset. It then prepares the video asynchronously. Playback starts or pauses only after
 * onPrepared has set prepared, and onSurfaceDestroyed releases the player and clears the flag, so
 * the next surface starts again from the preference.
 */
package com.pelriria;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.quanotra.util.PrefHelper;
import com.quanotra.util.Util;

import java.io.IOException;

/**
 * The live wallpaper that CatDetailActivity's Set leads to: it loops the video stored under
 * "videoUrlLivewallpaper", a bundled asset name or a URL.
 */
public class VideoLiveWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new VideoEngine();
	}

	class VideoEngine extends Engine implements MediaPlayer.OnPreparedListener {
		MediaPlayer mediaPlayer;
		boolean prepared;

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			String video = PrefHelper.getString("videoUrlLivewallpaper", null);
			// With nothing saved, mediaPlayer stays null and prepared stays false, so the other
			// callbacks leave it alone.
			if (video == null) {
				return;
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setSurface(holder.getSurface());
				if (new Util(VideoLiveWallpaper.this).isUrl(video)) {
					mediaPlayer.setDataSource(video);
				} else {
					// openFd gives a range inside the package file, so the offset and length must
					// both be passed; the descriptor can be closed once setDataSource returns.
					AssetFileDescriptor asset = getAssets().openFd(video);
					mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
					asset.close();
				}
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			prepared = true;
			if (isVisible()) {
				player.start();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Before onPrepared, start or pause would act on an unprepared player, so visibility
			// changes are ignored; onPrepared checks isVisible itself to cover that gap.
			if (prepared) {
				if (visible) {
					mediaPlayer.start();
				} else {
					mediaPlayer.pause();
				}
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
				prepared = false;
			}
		}
	}
}
