package FenlaVia;

import java.net.InetAddress;

/**
 * What the server knows of one signed-on user.
 */
public class MMClientInfo
{
    String name;
    int access;
    InetAddress ip;

    public MMClientInfo(String name, int access, InetAddress ip)
    {
        this.name = name;
        this.access = access;
        this.ip = ip;
    }

    public InetAddress getIP()
    {
        return ip;
    }
}
