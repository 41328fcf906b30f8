/*
 * Stand-in for the chat library (see README): the client's base. It holds the connection to the chat
 * server, the typed commands and named attributes; the connection calls the callbacks below for each
 * line the server sends.
 */
package com.lyrisoft.chat.client;

import com.lyrisoft.chat.ICommands;
import com.lyrisoft.chat.server.local.IChatServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

public abstract class Client
{
    protected IChatServer _serverInterface;
    protected UserCommands _userCommands;
    private final Hashtable attributes = new Hashtable();

    public void setAttribute(String attribute, Object value)
    {
        attributes.put(attribute, value);
    }

    public Object getAttribute(String attribute)
    {
        return attributes.get(attribute);
    }

    /** Reads NFC_HOME/etc/name; null when it can't be read. */
    public Properties getProperties(String name)
    {
        try (InputStream in = new FileInputStream(System.getProperty("NFC_HOME", ".") + "/etc/" + name))
        {
            Properties p = new Properties();
            p.load(in);
            return p;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** A typed command: its first word picks the line to send, the rest of the line fills {0}. */
    public void inputEvent(String room, String line)
    {
        String command = line.trim().split("\\s+", 2)[0];
        String template = _userCommands.get(command);
        if (template == null)
            return;
        final String out = MessageFormat.format(template, line.trim().substring(command.length()).trim());
        _serverInterface.send(new ICommands()
        {
            public String toString()
            {
                return out;
            }
        });
    }

    public abstract void ackSignon(String myname);
    public abstract void ackJoinRoom(String room);
    public abstract void roomUserList(String room, String[] users);
    public abstract void userJoinedRoom(String user, String room);
    public abstract void userPartedRoom(String user, String room, boolean signOff);
    public abstract void generalMessage(String msg);
    public abstract void generalError(String message);
    public abstract void commMessage(String msg);
    public abstract void connectionLost();
}
