/*
 * Fragment helper that forwards sound requests to the app's SoundPlayer service and also offers
 * typed view getters, fullscreen toggles and navigation-bar checks. Each play method first reads
 * the message_sound_blockade preference, which defaults to true, and does nothing when it is
 * false. The service is fetched once in the constructor, and each call skips it when it is null.
 * The play methods differ only in which SoundPlayer method they call and whether they record
 * currentSoundPath and pendingLoop. Pause, resume, stop and volume calls bypass the preference.
 */
package com.cyvorio.word.student.modules.common2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.BaseUIFragmentHelper;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.widgets.CommonTitleBar;
import com.cyvorio.word.student.widgets.EmptyStateView;
import com.cyvorio.word.student.widgets.LoadingStateView;

public class AudioPlayHelper extends BaseUIFragmentHelper {

	private SoundPlayer audioService;

	/**
	 * Holds the last path given to a recording play method; playSound does not update it.
	 */
	private String currentSoundPath;

	/**
	 * Set to true only by playSoundOrLoop with loop true. The listener-based play methods reset it
	 * to false.
	 */
	private boolean pendingLoop;

	public AudioPlayHelper(BaseUIFragment<?> fragment) {

		super(fragment);

		// Looked up only once. If the fragment has no such service, every sound call below becomes
		// a no-op.
		audioService = (SoundPlayer) fragment.getSystemService("service_audioservice");

	}



	/**
	 * The cast assumes the fragment was built with the app's CommonTitleBar; the same holds for
	 * the empty and loading views below.
	 */
	public CommonTitleBar getTitleBar() {

		return (CommonTitleBar) getBaseUIFragment().getTitleBar();

	}

	public EmptyStateView getEmptyView() {

		return (EmptyStateView) getBaseUIFragment().getEmptyView();

	}

	public LoadingStateView getLoadingView() {

		return (LoadingStateView) getBaseUIFragment().getLoadingView();

	}

	/**
	 * Plays through playClip with no completion listener and leaves the recorded path unchanged.
	 */
	public void playSound(String soundPath) {

		if (PrefsUtil.getBoolean("message_sound_blockade",true) && audioService != null) {

			audioService.playClip(soundPath, null);

		}

	}

	public void playSoundOrLoop(String soundPath, boolean loop) {

		if(PrefsUtil.getBoolean("message_sound_blockade",true)) {

			// The path and loop flag are recorded only when looping; a one-shot call leaves the
			// previous values in place.
			if(loop) {

				this.currentSoundPath = soundPath;

				this.pendingLoop = loop;

			}

			if (audioService != null) {

				audioService.play(soundPath, loop);

			}

		}

	}

	public void playSoundWithListener(String soundPath,MediaPlayer.OnCompletionListener listener) {

		if(PrefsUtil.getBoolean("message_sound_blockade",true)) {

			this.currentSoundPath = soundPath;

			this.pendingLoop = false;

			if (audioService != null) {

				audioService.playVoice(soundPath, listener);

			}

		}

	}

	public void playAndLoop(String soundPath, MediaPlayer.OnCompletionListener listener) {

		// Passes the path and listener to playTip and records pendingLoop as false.
		if(PrefsUtil.getBoolean("message_sound_blockade",true)) {

			this.currentSoundPath = soundPath;

			this.pendingLoop = false;

			if (audioService != null) {

				audioService.playTip(soundPath, listener);

			}

		}

	}

	public void playOnce(String soundPath, MediaPlayer.OnCompletionListener listener) {

		if (PrefsUtil.getBoolean("message_sound_blockade",true)) {

			this.currentSoundPath = soundPath;

			this.pendingLoop = false;

			if (audioService != null) {

				audioService.playClip(soundPath, listener);

			}

		}

	}

	public void playQueued(String soundPath, MediaPlayer.OnCompletionListener listener) {

		// Passes the path and listener to playAlert.
		if (PrefsUtil.getBoolean("message_sound_blockade", true)) {

			this.currentSoundPath = soundPath;

			this.pendingLoop = false;

			if (audioService != null) {

				audioService.playAlert(soundPath, listener);

			}

		}

	}

	/**
	 * These playback controls skip the sound preference, so they take effect even when playback is
	 * disabled.
	 */
	public void pauseSound() {

		if (audioService != null) {

			audioService.pause();

		}

	}

	public void resumeSound() {

		if (audioService != null) {

			audioService.resume();

		}

	}

	public void stopSound() {

		if (audioService != null) {

			audioService.stop();

		}

	}

	public void setVolume(float leftVolume,float rightVolume) {

		if (audioService != null) {

			audioService.setVolume(leftVolume,rightVolume);

		}

	}

	/**
	 * Gives the music back its full volume after a page turned it down.
	 */
	public void reset() {

		setVolume(1f, 1f);

	}

	/**
	 * Hides the status bar while the fragment's activity is shown.
	 */
	public void enterFullScreen() {

		Activity activity = getBaseUIFragment().getActivity();

		if (activity != null) {

			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

	}

	/**
	 * Reverses enterFullScreen by clearing the same window flag. Without an attached activity,
	 * nothing changes.
	 */
	public void exitFullScreen() {

		Activity activity = getBaseUIFragment().getActivity();

		if (activity != null) {

			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

	}

	/**
	 * Below API 14 this always returns false. From API 14 on, it returns true only when the device
	 * has neither a permanent menu key nor a hardware back key.
	 */
	public static boolean hasNoMenuKey(Context context) {

		boolean hasNoKey = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();

			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

			if(!hasMenuKey && !hasBackKey) {

				hasNoKey = true;

			}

		}

		return hasNoKey;

	}

	public static boolean hasNavigationBar(Activity activity) {

		boolean noNavBar;

		// From API 17 on, the real display height is compared with the usable height. For example,
		// a real height of 1920 pixels against a usable height of 1794 counts as a navigation bar.
		// Only heights are compared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			Display display = activity.getWindowManager().getDefaultDisplay();

			Point realSize = new Point();

			Point size = new Point();

			display.getSize(size);

			display.getRealSize(realSize);

			noNavBar = realSize.y == size.y;

		} else {

			boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();

			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

			// hardware keys mean there is no on-screen navigation bar
			noNavBar = hasMenuKey || hasBackKey;

		}

		// noNavBar is inverted here, so true means a navigation bar is present.
		return !noNavBar;

	}

}
