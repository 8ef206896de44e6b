package com.wb.gamerecorder;

/**
 * Runs the recorder's audio encoder loop on the thread that executes it.
 */
final class AudioEncoderTask implements Runnable
{
    private WBScreenRecorder recorder;

    AudioEncoderTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.encodeAudio();
    }
}
