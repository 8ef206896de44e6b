package com.wb.gamerecorder;

/**
 * Wraps one recorder step as a Runnable; runs on whichever thread executes it.
 */
final class ScreenRecorderTask implements Runnable
{
    private WBScreenRecorder recorder;

    ScreenRecorderTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.encodeAudio();
    }
}
