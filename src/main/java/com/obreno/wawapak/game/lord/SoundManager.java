/*
 * Plays short beeps through one shared ToneGenerator on the music stream at half its maximum
 * volume. getInstance builds the single instance on its first call. play and playDelay are static
 * and reach the player through that instance, so both do nothing until it exists.
 */
package com.obreno.wawapak.game.lord;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * The game's sound effects. The tree holds no sound files: each effect is a short tone of its
 * own. getInstance starts the player; until then nothing plays.
 */
public class SoundManager {
	/**
	 * Each constant is an index into tones, so a new sound needs a tone at the same position.
	 */
	public static final int Sound_move_leave = 0, Sound_move_near = 1, Sound_paper_expended = 2,
			Sound_page_changed = 3, get_bean_success = 4;
	private static final int[] tones = { ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK,
			ToneGenerator.TONE_PROP_PROMPT, ToneGenerator.TONE_PROP_BEEP2, ToneGenerator.TONE_CDMA_CONFIRM };
	private static SoundManager instance;
	private final ToneGenerator player = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context argument is never read. The instance is built once and returned on every later
	 * call.
	 */
	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static void play(int sound) {
		if (instance != null) {
			// Each tone lasts 150 ms. A sound outside 0..4 throws ArrayIndexOutOfBoundsException.
			instance.player.startTone(tones[sound], 150);
		}
	}

	public static void playDelay(final int sound, int ms) {
		if (instance != null) {
			// The runnable runs on the main looper ms milliseconds later, and play checks the
			// instance again at that time.
			instance.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					play(sound);
				}
			}, ms);
		}
	}
}
