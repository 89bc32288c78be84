/*
 * Defines three connection states, with no fields or behavior of their own.
 */
package com.lanvetix.curseofaros.net;

public enum ConnectionState {
    CONNECTING,
    DISCONNECTED,
    CONNECTED
}
