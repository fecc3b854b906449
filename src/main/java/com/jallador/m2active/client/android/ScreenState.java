package com.jallador.m2active.client.android;

/** The screen's saved state; AndroidScreen keeps one and stores nothing in it yet. */
public class ScreenState {
}
