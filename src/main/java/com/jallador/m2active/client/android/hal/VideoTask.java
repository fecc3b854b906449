package com.jallador.m2active.client.android.hal;

/** A video's playback task; AndroidVideo keeps a slot for one and starts none yet. */
public class VideoTask {
}
