/*
 * Records the screen plus microphone audio to an MPEG-4 file, using two encoder threads that share
 * one MediaMuxer. startRecord sizes the video, creates the muxer and a RecordTimer, and starts an
 * AAC audio loop and an AVC video loop. The video loop captures a virtual display from the given
 * MediaProjection. Each loop adds its track when its encoder reports an output format; the muxer
 * starts once both tracks exist, and samples are written only after that. Pause and resume toggle
 * a flag and the shared timer, whose elapsed time stamps both streams. stopRecord ends the loops,
 * joins the threads and finalises the muxer.
 */
package com.wb.gamerecorder;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;

public class WBScreenRecorder
{
    /**
     * getState returns one of these.
     */
    public static final int STATE_STOPPED    = 0;
    public static final int STATE_RECORDING  = 1;
    public static final int STATE_PAUSED     = 2;

    private final static String TAG = "WBScreenRecorder";

    /**
     * A lazily created single instance, set up under double-checked locking in getInstance.
     */
    private static volatile WBScreenRecorder instance = null;
    /**
     * recording and paused are written by the public methods and read by both encoder loops on
     * every pass; recording false is the loops' exit condition.
     */
    boolean recording = false;
    boolean paused = false;
    /**
     * Both flags are set inside synchronized(this) blocks, and both loops write samples only once
     * both flags are true.
     */
    boolean videoTrackAdded = false;
    boolean audioTrackAdded = false;
    /**
     * Created for each recording in startRecord, then stopped and released and set to null in
     * stopRecord.
     */
    MediaMuxer muxer = null;
    private Thread videoThread = null;
    private Thread audioThread = null;
    /**
     * A new timer is made for each recording; both threads read it to timestamp samples.
     */
    RecordTimer timer = null;
    /**
     * Computed in startRecord before the threads start, and read by encodeVideo.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    MediaProjection mediaProjection = null;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, and throws if
     * that thread has none. Error tasks from the threads are posted here.
     */
    Handler mainHandler = null;

    private WBScreenRecorder()
    {
        mainHandler = new Handler();
    }

    /**
     * Runs on the audio thread. It captures 16-bit stereo PCM from the microphone at 44100 Hz,
     * encodes it to AAC and writes it to the shared muxer until recording becomes false.
     */
    void encodeAudio()
    {
        Log.d(TAG, "start audio thread");

        int AUDIO_SAMPLE_RATE = 44100;
        // 96 * 1024 = 98304 bits per second.
        int BIT_RATE = 96 * 1024;
        int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

        // The same minimum buffer size serves as both the AudioRecord buffer and the encoder's
        // maximum input size.
        int minBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, AUDIO_SAMPLE_RATE, 2);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, minBufSize);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);

        MediaCodec codec = null;
        try
        {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        }
        catch(Exception e)
        {
            Log.d(TAG, "create encoder " + MediaFormat.MIMETYPE_AUDIO_AAC + " error");
            e.printStackTrace();
            // On failure the thread reports through mainHandler and ends without capturing
            // anything.
            mainHandler.post(new AudioEncoderErrorTask(this));
            return;
        }
        codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();

        AudioRecord audioRecord = new AudioRecord(AUDIO_SOURCE,
            AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
            AudioFormat.ENCODING_PCM_16BIT, minBufSize);
        audioRecord.startRecording();

        // At 4 bytes per stereo frame, 2048 bytes is 512 frames, about 11.6 ms at 44100 Hz.
        byte[] audioData = new byte[2048];

        // These are buffer arrays indexed by buffer number; the output array is refetched when the
        // codec reports INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inBuffers = codec.getInputBuffers();
        ByteBuffer[] outBuffers = codec.getOutputBuffers();
                            
        int trackIndex = -1;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // The shared timer is reset and started here, on the audio thread. If pauseRecord ran
        // first, starting is left to resumeRecord, and the video loop reads 0 until then.
        timer.reset();
        if(!paused)
            timer.start();
            
        while(recording)
        {
            // While paused, nothing is read, queued or drained; the loop just rechecks the flags.
            // Otherwise each pass queues at most one chunk and drains at most one output buffer.
            if(!paused && audioRecord.read(audioData, 0, audioData.length) > 0)
            {
                try
                {
                    // The timeout is 10000 µs, or 10 ms. If no input buffer frees up in time, the
                    // chunk just read is not queued.
                    int inBufIndex = codec.dequeueInputBuffer(10000);
                    if(inBufIndex >= 0)
                    {
                        ByteBuffer buf = inBuffers[inBufIndex];
                        buf.clear();
                        buf.put(audioData);
                        // Milliseconds are converted to microseconds, so 1500 ms elapsed becomes a
                        // timestamp of 1,500,000 µs.
                        codec.queueInputBuffer(inBufIndex, 0, audioData.length, timer.getElapsedMillis() * 1000, 0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                int outBufIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                if (outBufIndex >= 0)
                {
                    // Codec-config buffers are given size 0 so they are released without being
                    // written; the muxer takes that data from the format passed to addTrack.
                    if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                        bufferInfo.size = 0;

                    // Output produced before this track is added, or before both tracks exist, is
                    // released and dropped.
                    if(trackIndex != -1  && bufferInfo.size != 0 )
                    {
                        ByteBuffer outBuffer = outBuffers[outBufIndex];
                        outBuffer.position(bufferInfo.offset);
                        outBuffer.limit(bufferInfo.offset + bufferInfo.size);

                        if(audioTrackAdded && videoTrackAdded)
                            muxer.writeSampleData(trackIndex, outBuffer, bufferInfo);
                    }

                    codec.releaseOutputBuffer(outBufIndex, false);

                }
                else if (outBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                {
                    outBuffers = codec.getOutputBuffers();
                }
                else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    // A second format change throws and ends the audio thread.
                    if (trackIndex != -1) throw new RuntimeException("audio format changed twice");
                    // Whichever loop adds its track second starts the muxer; the lock keeps the
                    // two loops from both missing, or both taking, that turn.
                    synchronized (this)
                    {
                        trackIndex = muxer.addTrack(codec.getOutputFormat());
                        Log.d(TAG, "muxer add audio track");
                        if (videoTrackAdded)
                        {
                            muxer.start();
                            Log.d(TAG, "muxer start");
                        }
                        audioTrackAdded = true;
                    }
                }

            }
        }

        // Reached only after recording becomes false; capture stops before the encoder that it
        // fed.
        audioRecord.stop();
        audioRecord.release();
        codec.stop();
        codec.release();

        Log.d(TAG, "end audio thread");
    }

    /**
     * Runs on the video thread. The encoder takes frames from an input Surface that a virtual
     * display renders into, so this loop only drains output.
     */
    void encodeVideo()
    {
        Log.d(TAG, "start video thread");

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1258291);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // The surface colour format is what allows createInputSurface below.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The encoder targets 30 fps with a keyframe every 2 seconds, at a variable bitrate.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        MediaCodec codec = null;
        try
        {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        catch(Exception e)
        {
            Log.d(TAG, "create encoder " + MediaFormat.MIMETYPE_VIDEO_AVC + " error");
            e.printStackTrace();
            mainHandler.post(new VideoEncoderErrorTask(this));
            return;
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        Surface surface = codec.createInputSurface();
        // The projection mirrors the screen into the encoder surface at the computed size, with a
        // density of 1.
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("wb", videoWidth, videoHeight, 1,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);

        codec.start();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int trackIndex = -1;
        while(recording)
        {
            // Draining happens until this track is added, then stops until the audio track also
            // exists, so frames wait inside the encoder until the muxer can start. Nothing is
            // drained while paused.
            if(!paused && (!videoTrackAdded || audioTrackAdded))
            {
                int outBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                // The 10 ms timeout expired; loop back and recheck the flags.
                if(outBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                    continue;
                }
                else if(outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    if(trackIndex != -1) throw new RuntimeException("video format changed twice");
                    synchronized (this)
                    {
                        Log.d(TAG, "muxer add video track");
                        trackIndex = muxer.addTrack(codec.getOutputFormat());
                        if(audioTrackAdded)
                        {
                            muxer.start();
                            Log.d(TAG, "muxer start");
                        }
                        videoTrackAdded = true;
                    }
                }
                else if(outBufferIndex >= 0)
                {
                    if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                        bufferInfo.size = 0;

                    if(trackIndex != -1 && bufferInfo.size != 0)
                    {
                        // getOutputBuffer(index) is available from API 21, which startRecord
                        // requires, so no buffer array is tracked here.
                        ByteBuffer encodedData = codec.getOutputBuffer(outBufferIndex);
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                        // The encoder's timestamp is replaced with the shared timer, so audio and
                        // video share one clock that excludes paused time.
                        bufferInfo.presentationTimeUs = timer.getElapsedMillis() * 1000;

                        if (audioTrackAdded && videoTrackAdded)
                            muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    }

                    codec.releaseOutputBuffer(outBufferIndex, false);
                }
            }
        }

        // The display is released before its surface. The caller's projection is stopped here, at
        // the end of every recording.
        virtualDisplay.release();
        surface.release();
        mediaProjection.stop();
        codec.stop();
        codec.release();

        Log.d(TAG, "end video thread");
    }

    /**
     * The second null check inside the lock stops two racing callers from both creating an
     * instance; the field is volatile, so other threads see it fully built.
     */
    public static WBScreenRecorder getInstance()
    {
        if(instance == null)
        {
            synchronized (WBScreenRecorder.class)
            {
                if(instance == null)
                {
                    instance = new WBScreenRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Paused counts only while recording; after stopRecord the state is always STATE_STOPPED.
     */
    public int getState()
    {
        if(recording)
            return paused ? STATE_PAUSED : STATE_RECORDING;
        else
            return STATE_STOPPED;
    }

    /**
     * Does nothing unless recording and not already paused. Pausing the timer freezes the
     * timestamps of both streams.
     */
    public void pauseRecord()
    {
        Log.d(TAG, "pause record");

        if(!recording) return;
        if(paused) return;

        paused = true;
        timer.pause();

        Log.d(TAG, "pause record ok");
    }

    /**
     * Does nothing unless recording and paused. timer.start resumes from the accumulated time, or
     * starts the timer if the audio thread deferred it.
     */
    public void resumeRecord()
    {
        Log.d(TAG, "resume record");

        if(!recording) return;
        if(!paused) return;

        paused = false;
        timer.start();

        Log.d(TAG, "resume record ok");
    }

    /**
     * Ignored while already recording and below API 21. If the muxer cannot be created, an error
     * task is posted and recording stays false.
     */
    public void startRecord(Context context, String path, MediaProjection projection, boolean landscape)
    {
        if(recording) return;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            Log.d(TAG, "not support for sdk version " + Build.VERSION.SDK_INT);
            return;
        }

        try
        {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch(Exception e)
        {
            Log.d(TAG, "new muxer error, file path: " + path);
            e.printStackTrace();
            mainHandler.post(new MuxerErrorTask(this));
            return;
        }

        Log.d(TAG, "start record to file: " + path + ", landscape: " + landscape);

        // The real size includes areas used by system decorations.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        wm.getDefaultDisplay().getRealSize(screenSize);

        videoWidth = screenSize.x;
        videoHeight = screenSize.y;
        // Landscape makes width the longer side, then caps it at 1280 and scales height to match.
        // For example, 2560x1440 becomes 1280 x (1280*1440/2560) = 1280x720.
        if(landscape)
        {
            if(videoWidth < videoHeight)
            {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            if(videoWidth >= 1280)
            {
                videoHeight = 1280 * videoHeight / videoWidth;
                videoWidth = 1280;
            }
        }
        else
        {
            // Portrait mirrors this with height as the longer side. For example, 1080x1920 becomes
            // (1280*1080/1920) x 1280 = 720x1280.
            if(videoWidth > videoHeight)
            {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            if(videoHeight >= 1280)
            {
                videoWidth = 1280 * videoWidth / videoHeight;
                videoHeight = 1280;
            }
        }

        // All shared state is set before the threads start, so both loops begin with recording
        // true and neither track added.
        paused = false;
        recording = true;
        audioTrackAdded = false;
        videoTrackAdded = false;
        timer = new RecordTimer();
        mediaProjection = projection;

        audioThread = new Thread(new AudioEncoderTask(this));
        videoThread = new Thread(new VideoEncoderTask(this));

        // Start order does not matter for the muxer, because whichever loop adds its track second
        // starts it.
        audioThread.start();
        videoThread.start();
    }

    /**
     * Does nothing unless recording. Clearing the flag ends both loops, and the joins wait until
     * each thread has released its codec before the muxer is touched.
     */
    public void stopRecord()
    {
        if(!recording) return;

        Log.d(TAG, "stop record");

        recording = false;
        // Clearing paused makes getState report stopped, and a loop waiting in the paused state
        // can still reach its exit check.
        paused = false;

        try
        {
            if(audioThread != null)
            {
                audioThread.join();
                audioThread = null;
            }

            if(videoThread != null)
            {
                videoThread.join();
                videoThread = null;
            }

            // The muxer is started only when both tracks exist, so it is stopped only under the
            // same condition; it is released either way.
            if(muxer != null)
            {
                if(audioTrackAdded && videoTrackAdded)
                    muxer.stop();
                muxer.release();
                muxer = null;
            }

            // Reset only after both threads have been joined, so no loop still reads it.
            if(timer != null)
            {
                timer.reset();
                timer = null;
            }
        }
        catch(Exception e)
        {
            // Any exception here, from a join or the muxer, is logged, and the remaining steps in
            // the try block are skipped.
            Log.d(TAG, "stop recording error");
            e.printStackTrace();
        }

        Log.d(TAG, "stop record ok");
    }
}
