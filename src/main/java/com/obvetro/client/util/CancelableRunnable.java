package com.obvetro.client.util;

/**
 * Cancellation is cooperative: run() must poll interrupted(), and interrupt() only sets the flag.
 */
public abstract class CancelableRunnable implements Runnable
{
    // volatile so the flag set from another thread is seen by the running task.
    private volatile boolean interrupted;

    public boolean interrupted()
    {
        return interrupted;
    }

    public void interrupt()
    {
        interrupted = true;
    }
}
