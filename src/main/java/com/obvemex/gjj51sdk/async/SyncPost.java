package com.obvemex.gjj51sdk.async;

/** A job HandlerPoster runs synchronously; done is set (under its lock) once it has run. */
final class SyncPost {
    final Runnable runnable;
    boolean done;

    SyncPost(Runnable runnable) {
        this.runnable = runnable;
    }
}
