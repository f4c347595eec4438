/*
 * Plays escalating beeps while a speed limit stays exceeded: one beep after 2 s, two after 10 s
 * and three after 30 s. Each beep plays only if stopThread has not been called by that checkpoint.
 */
package com.telsavel.android.viamichelinmobile.ui.common.utils;

import android.content.Context;

import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.utils.MLog;

public class SpeedExceededAudioThread extends Thread {
	public static final String SINGLE_BEEP = "1Beep";
	public static final String DOUBLE_BEEP = "2Beeps";
	public static final String TRIPLE_BEEP = "3Beeps";

	private final SoundFacade soundFacade;
	/**
	 * volatile so a stopThread call from another thread is seen by run; setting it does not wake a
	 * sleep, it only suppresses the beeps still to come.
	 */
	private volatile boolean stillExceeded = true;

	public SpeedExceededAudioThread(Context context) {
		soundFacade = (SoundFacade) context.getSystemService(SoundFacade.TAG);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			if (stillExceeded) {
				MLog.d("SpeedExceededAudioThread", "Speed exceeded for 2s, play 1 beep");
				soundFacade.playFile(SINGLE_BEEP);
				Thread.sleep(8000);
				if (stillExceeded) {
					MLog.d("SpeedExceededAudioThread", "Speed exceeded for 10s, play 2 beeps");
					soundFacade.playFile(DOUBLE_BEEP);
					// Cumulative time at the next check is 2 + 8 + 20 = 30 seconds since the
					// thread started.
					Thread.sleep(20000);
					if (stillExceeded) {
						MLog.d("SpeedExceededAudioThread", "Speed exceeded for 30s, play 3 beeps");
						soundFacade.playFile(TRIPLE_BEEP);
					}

				}
			}
		} catch (InterruptedException e) {
			// An interrupt during any sleep ends the sequence with no further beeps.
			e.printStackTrace();
		}
	}

	public void stopThread() {
		stillExceeded = false;
	}

}
