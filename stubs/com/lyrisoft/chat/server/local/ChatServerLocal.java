/*
 * Stand-in for the chat library (see README): the client's TCP connection to the chat server, one
 * line a message. A thread reads the server's lines and hands each to the command processor.
 */
package com.lyrisoft.chat.server.local;

import com.lyrisoft.chat.ICommands;
import com.lyrisoft.chat.client.Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * init has to run before connect, since the reader thread hands every line to the processor that
 * init takes; send and the other writes drop their line without notice until connect has opened
 * the socket.
 */
public class ChatServerLocal implements IChatServer
{
    private final String host;
    private final int port;
    private final Client client;
    private CommandProcessorLocal processor;
    private Socket socket;
    private PrintWriter out;

    public ChatServerLocal(String host, int port, Client client)
    {
        this.host = host;
        this.port = port;
        this.client = client;
    }

    /** Takes the command processor that the client has set as its attribute. */
    public void init()
    {
        processor = (CommandProcessorLocal) client.getAttribute("commandProcessor");
    }

    public void connect() throws IOException
    {
        socket = new Socket(host, port);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread("chat connection")
        {
            public void run()
            {
                try
                {
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        try
                        {
                            processor.process(line, client);
                        }
                        catch (RuntimeException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (IOException e) {}
                client.connectionLost();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected()
    {
        return socket != null && !socket.isClosed();
    }

    public void send(ICommands command)
    {
        write(command.toString());
    }

    public void joinRoom(String room, String password)
    {
        write("/join\t" + room);
    }

    public void requestUsersInRoomList(String room)
    {
        write("/users\t" + room);
    }

    public void sendPong(String user, String arg)
    {
        write("/pong\t" + user + "\t" + arg);
    }

    public void signOff()
    {
        write("/signoff");
        try
        {
            socket.close();
        }
        catch (IOException e) {}
    }

    private void write(String line)
    {
        if (out != null)
            out.println(line);
    }
}
