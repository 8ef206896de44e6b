/*
 * Tests WBScreenRecorder's state changes during start, pause, resume and stop. It also checks that
 * an audio encoder error stops the recording. The recorder is a single shared instance, and each
 * test starts it with an output file in the app's cache directory.
 */
package com.wb.gamerecorder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	/**
	 * getInstance is used in every test, so state left by one test can carry into the next; each
	 * test ends in STATE_STOPPED.
	 */
	private final WBScreenRecorder recorder = WBScreenRecorder.getInstance();

	/** Robolectric has no screen projection or microphone: the encoder threads end early. */
	private void start() {
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4").getPath();
		recorder.startRecord(RuntimeEnvironment.getApplication(), path, null, true);
	}

	@Test
	public void statesThroughStartPauseResumeAndStop() {
		start();
		// The state is checked at once after each call, even though the encoder threads end early
		// under Robolectric.
		assertEquals(WBScreenRecorder.STATE_RECORDING, recorder.getState());
		recorder.pauseRecord();
		assertEquals(WBScreenRecorder.STATE_PAUSED, recorder.getState());
		recorder.resumeRecord();
		assertEquals(WBScreenRecorder.STATE_RECORDING, recorder.getState());
		recorder.stopRecord();
		assertEquals(WBScreenRecorder.STATE_STOPPED, recorder.getState());
	}

	@Test
	public void anEncoderThatCannotBeCreatedStopsTheRecording() {
		start();
		// What encodeAudio posts to the main handler when createEncoderByType throws.
		new AudioEncoderErrorTask(recorder).run();
		// Running the error task by hand is expected to move the state to STATE_STOPPED.
		assertEquals(WBScreenRecorder.STATE_STOPPED, recorder.getState());
	}
}
