// Stand-in for the live-streaming SDK's session state listener; not the real SDK.
package com.baidu.recorder.api;

/**
 * Callbacks a {@link LiveSession} delivers on the main looper.
 * A state of 0 means success. Error codes used by the stand-in:
 * -5 camera could not be opened, -2 could not connect to the server
 * (the callers also know -4 mic, -1 prepare, -3 disconnect and network codes).
 */
public interface SessionStateListener {
    void onSessionPrepared(int state);

    void onSessionStarted(int state);

    void onSessionStopped(int state);

    void onSessionError(int error);
}
