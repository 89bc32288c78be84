/*
 * Two public byte tallies; ServerConnection keeps one each for inbound and outbound.
 */
package com.lanvetix.curseofaros.net;

public class TrafficCounter {

    public long bytesSent;
    public long bytesReceived;

}
