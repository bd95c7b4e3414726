/*
 * Runs queued work on the looper's thread in time-limited batches, with one message code per
 * queue: code 1 drains runnableQueue and code 2 drains syncPostQueue. Each batch keeps polling and
 * running items until its queue is empty or maxMillisInsideHandleMessage has passed. It then posts
 * the same code again, so other messages on the looper get a turn before the rest of the queue is
 * handled. Items of syncPostQueue carry a done flag; each one runs at most once, and threads
 * waiting on it are woken.
 */
package com.obvemex.gjj51sdk.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

final class HandlerPoster extends Handler {
    private final Queue<Runnable> runnableQueue;
    private final Queue<SyncPost> syncPostQueue;
    /**
     * Time budget for each handled message, compared with SystemClock.uptimeMillis. For example,
     * at 16 with 10 ms tasks, two tasks run (10 < 16, then 20) before the message is re-posted.
     */
    private final int maxMillisInsideHandleMessage;
    
    HandlerPoster(Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        runnableQueue = new LinkedList<Runnable>();
        syncPostQueue = new LinkedList<SyncPost>();
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                long started = SystemClock.uptimeMillis();
                do {
                    Runnable runnable;
                    synchronized (runnableQueue) {
                        runnable = runnableQueue.poll();
                    }
                    // A second poll under the lock confirms the queue is really empty before the
                    // batch ends without re-posting.
                    if (runnable == null) {
                        synchronized (runnableQueue) {
                            runnable = runnableQueue.poll();
                            if (runnable == null) {
                                return;
                            }
                        }
                    }
                    runnable.run();
                } while (SystemClock.uptimeMillis() - started < maxMillisInsideHandleMessage);
                // The time budget ran out before the queue was seen empty, so code 1 is re-posted
                // to continue later; failure to enqueue becomes a GeniusException.
                if (!sendMessage(obtainMessage(1))) {
                    throw new GeniusException("Could not send handler message");
                }
            } finally {
            }
        } else if (msg.what == 2) {
            try {
                long started = SystemClock.uptimeMillis();
                do {
                    SyncPost pending;
                    synchronized (syncPostQueue) {
                        pending = syncPostQueue.poll();
                    }
                    if (pending == null) {
                        synchronized (syncPostQueue) {
                            pending = syncPostQueue.poll();
                            if (pending == null) {
                                return;
                            }
                        }
                    }
                    // done is checked again under the item's own lock, so the runnable cannot run
                    // twice; notifyAll there wakes threads waiting on the item.
                    if (!pending.done) {
                        synchronized(pending) {
                            if (!pending.done) {
                                pending.runnable.run();
                                pending.done = true;
                                try
                                {
                                    pending.notifyAll();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } while (SystemClock.uptimeMillis() - started < maxMillisInsideHandleMessage);
                if (!sendMessage(obtainMessage(2))) {
                    throw new GeniusException("Could not send handler message");
                }
            } finally {
            }
        } else {
            super.handleMessage(msg);
        }
    }

}
