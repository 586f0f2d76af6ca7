/*
 * Holds a server URL and port; the empty constructor leaves url null and port 0.
 */
package com.cyridor.app.base;

public class ServerSettings
{
    public int port;
    public String url;

    public ServerSettings()
    {
    }

    public ServerSettings(String url, int port)
    {
        this.url = url;
        this.port = port;
    }
}
