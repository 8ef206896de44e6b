package com.wb.gamerecorder;

/**
 * Posted to the main handler when the muxer can't be created. startRecord returns before any
 * recording or encoder thread starts, so stopRecord finds nothing to end.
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
