/*
 * A stopwatch that sums running time across pauses. pause folds the current span into
 * accumulatedMillis, and start after a pause begins a new span from now. For example, start at 0
 * ms, pause at 5000, resume at 8000 and read at 10000 gives 2000 + 5000 = 7000. reset returns it
 * to a stopped state that reads 0.
 */
package com.wb.gamerecorder;

public final class RecordTimer
{
    private long accumulatedMillis = 0;
    private long startMillis = 0;
    private boolean running = false;
    private boolean paused = false;

    public final void start()
    {
        if(!running)
        {
            startMillis = System.currentTimeMillis();
            running = true;
        }
        if(!paused) return;
        paused = false;
        startMillis = System.currentTimeMillis();
    }

    public final void pause()
    {
        if(!running) return;
        if(paused) return;
        accumulatedMillis = getElapsedMillis();
        paused = true;
    }

    public final void reset()
    {
        accumulatedMillis = startMillis = 0;
        paused = running = false;
    }

    public final long getElapsedMillis()
    {
        if(!running) return 0;
        if(paused) return accumulatedMillis;
        return (System.currentTimeMillis() - startMillis) + accumulatedMillis;
    }
}
