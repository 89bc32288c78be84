/*
 * States of the music fade that AudioManager steps through on each update.
 */
package com.lanvetix.curseofaros.engine.audio;

public enum FadeState {
    NONE,
    FADE_IN,
    FADE_OUT;
}
