package com.wb.gamerecorder;

/**
 * Posted to the main handler when a video encoder can't be created: ends the recording, so the other
 * encoder thread stops too.
 */
final class VideoEncoderErrorTask implements Runnable
{
    private WBScreenRecorder recorder;

    VideoEncoderErrorTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.stopRecord();
    }
}
