package com.garvetor.android.navigation.ui.common.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.garvetor.android.utils.MLog;

/**
 * Thread to play warning sounds when the speed is exceeded during more than 2, 10
 * or 30 seconds.
 * If user is still speed-exceeded after 2 seconds, then beep once. If still exceeded after 10 seconds, then beep twice. If still exceeded after 30 seconds, then beep twice again.
 *
 */
public class SpeedExceededAudioThread extends Thread {

    /**
     * Tones play on the music stream at volume 100.
     */
    private ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
    private volatile boolean stillExceeded = true;

    @Override
    public void run() {
        try {
            // Sleeps add up: 2 s, then 8 s more (10 s total), then 20 s more (30 s total).
            sleep(2000);// 2 sec
            // stopThread only clears this flag, so a sleep in progress still runs to its end
            // before the thread exits. Calling interrupt ends it at once through the catch.
            if(this.stillExceeded)
            {
                MLog.d("SpeedExceededAudioThread", "Speed exceeded for 2s, play 1 bip");
                tg.startTone(ToneGenerator.TONE_PROP_BEEP); // play once
                sleep(8000);// 10 sec - already slept
                if(this.stillExceeded)
                {
                    MLog.d("SpeedExceededAudioThread", "Speed exceeded for 10s, play 2 bips");
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP2); // play twice
                    sleep(20000);// 30 sec - already slept
                    if(this.stillExceeded)
                    {
                        MLog.d("SpeedExceededAudioThread", "Speed exceeded for 30s, play 2 bips");
                        tg.startTone(ToneGenerator.TONE_PROP_BEEP2); // play twice
                        sleep(1000);// the tone plays on after startTone returns; release would cut it
                    }
                }
            }
        }
        catch(InterruptedException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            tg.release();
        }
    }

    public void stopThread()
    {
        // Does not wake the thread. Any remaining tone is skipped at the next check.
        this.stillExceeded = false;
    }
}
