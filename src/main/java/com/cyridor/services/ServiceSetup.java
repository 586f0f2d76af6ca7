/*
 * Holds the server host and port as static state and builds the base https URL from them. getURL
 * prefixes that URL to request paths.
 */
package com.cyridor.services;

public class ServiceSetup {

    public static String SERVER_DOMAIN = "192.168.1.15";
    public static int SERVER_PORT = 0;
    public static String SERVER_URL = "https://" + SERVER_DOMAIN + (SERVER_PORT != 0 ? ":" + Integer.toString(SERVER_PORT) : "");

    public static void setup(String domain, int port) {
        SERVER_DOMAIN = domain;
        SERVER_PORT = port;
        SERVER_URL = "https://" + SERVER_DOMAIN + (SERVER_PORT != 0 ? ":" + Integer.toString(SERVER_PORT) : "");
    }

    /**
     * The path is appended as-is, so it should start with "/".
     */
    public static String getURL(String append) {
        return SERVER_URL + append;
    }
}
