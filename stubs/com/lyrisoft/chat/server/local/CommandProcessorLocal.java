/*
 * Stand-in for the chat library (see README): turns each line from the chat server into a call of
 * the client. commandProcessors.properties names the callback for the line's first field.
 */
package com.lyrisoft.chat.server.local;

import com.lyrisoft.chat.client.Client;

import java.util.Arrays;
import java.util.Properties;

public class CommandProcessorLocal
{
    private final Properties processors;

    public CommandProcessorLocal(Properties processors)
    {
        this.processors = processors;
    }

    /** A line is tab-separated: what happened, then its arguments. */
    public void process(String line, Client client)
    {
        String[] f = line.split("\t", -1);
        String callback = processors.getProperty(f[0]);
        if (callback == null)
            return;
        switch (callback)
        {
            case "ackSignon": client.ackSignon(f[1]); break;
            case "ackJoinRoom": client.ackJoinRoom(f[1]); break;
            case "roomUserList": client.roomUserList(f[1], Arrays.copyOfRange(f, 2, f.length)); break;
            case "userJoinedRoom": client.userJoinedRoom(f[1], f[2]); break;
            case "userPartedRoom": client.userPartedRoom(f[1], f[2], Boolean.parseBoolean(f[3])); break;
            case "generalMessage": client.generalMessage(f[1]); break;
            case "generalError": client.generalError(f[1]); break;
            case "commMessage": client.commMessage(f[1]); break;
            default: break;
        }
    }
}
