/*
 * Wraps a Runnable behind a weak reference so that holding the wrapper does not keep the target
 * alive.
 */
package net.alsatro.english.asycntask;

import java.lang.ref.WeakReference;

public final class SafeRunnable implements Runnable {

    private WeakReference<Runnable> mWeakRunable;

    public SafeRunnable(Runnable runnable) {
        mWeakRunable = new WeakReference<>(runnable);
    }

    @Override
    public void run() {
        // If the target has already been collected, run does nothing.
        Runnable safe = mWeakRunable.get();
        if (safe != null) {
            safe.run();
        }
    }
}
