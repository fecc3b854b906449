/*
 * Two static registries tie sessions to controllers by session token. Each shadowed session
 * registers itself on construction. Each controller registers on construction and copies the
 * current state of its session. A session setter stores the value, writes it straight into every
 * linked controller's shadow, and posts the controllers' callbacks to the main looper. Controls
 * finds its enclosing controller, then that controller's session, and posts the call on the
 * session's handler. The registries are emptied only in Session.reset, which Robolectric runs
 * between tests through @Resetter.
 */
package com.alsatro.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no media session service: a MediaController made from a MediaSession's token
 * neither sees the session's state nor reaches its callback. These shadows join them as the
 * device's service does: the session's playback state, metadata and session activity are what its
 * controllers return (their callbacks hear of changes on the main looper), and a controller's
 * transport controls reach the session's callback on its handler. Use them with
 * {@code @Config(shadows = {LinkedMediaSession.Session.class, LinkedMediaSession.Controller.class,
 * LinkedMediaSession.Controls.class})}.
 */
public final class LinkedMediaSession {
    /**
     * Every session shadow built since the last reset, in creation order; sessionOf returns the
     * first one whose token matches.
     */
    private static final List<Session> sessions = new ArrayList<>();
    /**
     * The real controllers, not their shadows: controllersOf compares their tokens, and shadowOf
     * turns them back into shadows when needed.
     */
    private static final List<MediaController> controllers = new ArrayList<>();

    private LinkedMediaSession() {
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * The real MediaSession behind this shadow; its token is the key that links it to
         * controllers.
         */
        @RealObject
        private MediaSession session;
        /**
         * Stays null until setCallback is called, and dispatch drops transport controls while it
         * is null.
         */
        private MediaSession.Callback callback;
        private Handler handler;
        /**
         * The latest state, metadata and activity are kept so that a controller made later starts
         * with them.
         */
        private PlaybackState state;
        private MediaMetadata metadata;
        private PendingIntent activity;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            sessions.add(this);
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            this.callback = callback;
            // With no handler given, callbacks run on a handler for the looper of the thread that
            // set the callback.
            this.handler = handler != null ? handler : new Handler(Looper.myLooper());
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
            for (MediaController controller : controllersOf(this)) {
                // Written into the controller's shadow at once, so getPlaybackState returns the
                // new state without waiting for the looper.
                shadowOf(controller).setPlaybackState(state);
                for (MediaController.Callback cb : shadowOf(controller).getCallbacks()) {
                    // Each lambda captures the state passed to this call, so a callback posted now
                    // still sees it even if a later call replaces it. The callbacks run only when
                    // the main looper runs its posted tasks.
                    post(() -> cb.onPlaybackStateChanged(state));
                }
            }
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            for (MediaController controller : controllersOf(this)) {
                shadowOf(controller).setMetadata(metadata);
                for (MediaController.Callback cb : shadowOf(controller).getCallbacks()) {
                    post(() -> cb.onMetadataChanged(metadata));
                }
            }
        }

        @Implementation
        protected void setSessionActivity(PendingIntent activity) {
            this.activity = activity;
            for (MediaController controller : controllersOf(this)) {
                // The session activity has no controller callback, so it is only copied into each
                // linked controller.
                shadowOf(controller).setSessionActivity(activity);
            }
        }

        /** Runs a transport control on the session's callback, as the service would. */
        void dispatch(java.util.function.Consumer<MediaSession.Callback> call) {
            if (callback != null) {
                // The callback is copied into a local, so the posted task uses the callback that
                // was set when the control was sent, even if setCallback replaces it before the
                // task runs.
                MediaSession.Callback cb = callback;
                handler.post(() -> call.accept(cb));
            }
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Resetter
        public static void reset() {
            // Clears the base shadow's static state, then both registries, so no session or
            // controller outlives its test.
            ShadowMediaSession.reset();
            sessions.clear();
            controllers.clear();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Registered after the base constructor has run, so the controller's token is there
            // when sessionOf reads it.
            controllers.add(controller);
            Session session = sessionOf(controller);
            if (session != null) {
                // A controller made from an existing session starts with its stored state,
                // metadata and activity; any of these is null if the session never set it.
                setPlaybackState(session.state);
                setMetadata(session.metadata);
                setSessionActivity(session.activity);
            }
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        private void dispatch(java.util.function.Consumer<MediaSession.Callback> call) {
            // TransportControls is an inner class of MediaController, and this$0 holds the
            // controller that created it.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            Session session = sessionOf(controller);
            // Controls from a controller that matches no registered session do nothing.
            if (session != null) {
                session.dispatch(call);
            }
        }

        @Implementation
        protected void play() {
            dispatch(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            dispatch(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            dispatch(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            dispatch(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            dispatch(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void fastForward() {
            dispatch(MediaSession.Callback::onFastForward);
        }

        @Implementation
        protected void rewind() {
            dispatch(MediaSession.Callback::onRewind);
        }

        @Implementation
        protected void seekTo(long position) {
            // The seek position is captured in the lambda and passed on when the session's handler
            // runs it.
            dispatch(cb -> cb.onSeekTo(position));
        }
    }

    private static Session sessionOf(MediaController controller) {
        for (Session session : sessions) {
            // Tokens are compared by identity (==), so a controller links only to the session
            // whose getSessionToken returns the same object the controller holds.
            if (session.session.getSessionToken() == controller.getSessionToken()) {
                return session;
            }
        }
        // Null when the token matches no session built since the last reset.
        return null;
    }

    private static List<MediaController> controllersOf(Session session) {
        // Builds a new list on each call, so the setters loop over a copy of the registry.
        List<MediaController> linked = new ArrayList<>();
        for (MediaController controller : controllers) {
            if (controller.getSessionToken() == session.session.getSessionToken()) {
                linked.add(controller);
            }
        }
        return linked;
    }
}
