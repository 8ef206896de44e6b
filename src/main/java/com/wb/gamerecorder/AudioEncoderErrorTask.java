package com.wb.gamerecorder;

/**
 * Posted to the main handler when an audio encoder can't be created: ends the recording, so the other
 * encoder thread stops too.
 */
final class AudioEncoderErrorTask implements Runnable
{
    private WBScreenRecorder recorder;

    AudioEncoderErrorTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.stopRecord();
    }
}
