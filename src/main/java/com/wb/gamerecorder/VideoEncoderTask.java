package com.wb.gamerecorder;

/**
 * Runs the recorder's video encoder loop on the thread that executes it.
 */
final class VideoEncoderTask implements Runnable {
    private WBScreenRecorder recorder;

    VideoEncoderTask(WBScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.encodeVideo();
    }
}
