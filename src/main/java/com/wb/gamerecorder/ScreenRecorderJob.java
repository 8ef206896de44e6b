package com.wb.gamerecorder;

/**
 * Same pattern: defers a different recorder step until some executor runs it.
 */
final class ScreenRecorderJob implements Runnable {
    private WBScreenRecorder recorder;

    ScreenRecorderJob(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.encodeVideo();
    }
}
