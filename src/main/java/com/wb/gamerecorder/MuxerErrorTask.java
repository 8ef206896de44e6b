package com.wb.gamerecorder;

/**
 * Posted to the main handler when the muxer can't be created: ends the recording, so the other
 * encoder thread stops too.
 */
final class MuxerErrorTask implements Runnable
{
    private WBScreenRecorder recorder;

    MuxerErrorTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.stopRecord();
    }
}
