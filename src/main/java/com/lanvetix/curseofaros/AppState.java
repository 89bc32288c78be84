/*
 * Lifecycle states the launcher writes to GameApp.appState on resume and pause.
 */
package com.lanvetix.curseofaros;

public enum AppState {
    ACTIVE, PAUSED
}
