package com.lanletix.hf.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sk.cfw.selsaria.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The sounds of the HF demo: sound 1 is the beep of a read.
 */
public class Util {

	private static SoundPool soundPool;
	private static final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();

	public static void initSoundPool(Context context) {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sounds.put(1, soundPool.load(context, R.raw.beep, 1));
	}

	/** Plays sound (1: beep), repeated loop more times. */
	public static void play(int sound, int loop) {
		Integer id = sounds.get(sound);
		if (soundPool != null && id != null) {
			soundPool.play(id, 1, 1, 0, loop, 1);
		}
	}
}
