/*
 * Holds a port number and an ipout string as a plain mutable pair.
 */
package com.sk.common;

public class ClusterEntity {
    private int port;
    private String ipout;

    public String getIpout() {
        return ipout;
    }

    public void setIpout(String ipout) {
        this.ipout = ipout;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
