/*
 * Stand-in for the chat library (see README): the chat server over TCP, one tab-separated line a
 * message. Users sign on through the authenticator, join rooms, see who is in them, register a
 * password and send "/comm" lines, which a subclass takes through commReceived.
 */
package com.lyrisoft.chat.server.remote;

import com.lyrisoft.chat.server.remote.auth.Passwd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

public class ChatServer
{
    private final ServerSocket serverSocket;
    private final IAuthenticator authenticator;
    private final int registeredAccess;
    private final Hashtable<String, Connection> users = new Hashtable<>();
    private final Hashtable<String, Vector<String>> rooms = new Hashtable<>();

    /** Listens on port (0 takes a free one); /register gives registeredAccess. */
    public ChatServer(int port, IAuthenticator authenticator, int registeredAccess) throws IOException
    {
        serverSocket = new ServerSocket(port);
        this.authenticator = authenticator;
        this.registeredAccess = registeredAccess;
    }

    public static void log(Exception e)
    {
        e.printStackTrace();
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Accepts connections until close(). */
    public void start()
    {
        new Thread("chat server")
        {
            public void run()
            {
                try
                {
                    while (true)
                        new Connection(serverSocket.accept()).start();
                }
                catch (IOException e) {}
            }
        }.start();
    }

    public void close() throws IOException
    {
        serverSocket.close();
        for (Connection c : new Vector<>(users.values()))
            c.socket.close();
    }

    /** Sends a line of the chat protocol to a signed-on user; nothing if there is no such user. */
    protected void sendTo(String user, String line)
    {
        Connection c = users.get(user);
        if (c != null)
            c.out.println(line);
    }

    /** Called once a user has signed on. */
    protected void signedOn(String user, int access, InetAddress address) {}

    /** Called once a signed-on user has gone. */
    protected void signedOff(String user) {}

    /** Called for each "/comm" line of a signed-on user. */
    protected void commReceived(String user, String data) {}

    private void roomSend(String room, String line)
    {
        synchronized (rooms)
        {
            for (String user : rooms.get(room))
                sendTo(user, line);
        }
    }

    private class Connection extends Thread
    {
        final Socket socket;
        PrintWriter out;
        String user;

        Connection(Socket socket)
        {
            this.socket = socket;
            setDaemon(true);
        }

        public void run()
        {
            try
            {
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null)
                {
                    try
                    {
                        handle(line.split("\t", -1));
                    }
                    catch (RuntimeException e)
                    {
                        log(e);
                    }
                }
            }
            catch (IOException e) {}
            if (user != null)
                leave();
        }

        void handle(String[] f) throws IOException
        {
            if (f[0].equals("/signon") && user == null)
            {
                try
                {
                    Auth auth = authenticator.authenticate(f[1], f.length > 2 ? f[2] : "");
                    synchronized (users)
                    {
                        if (users.containsKey(auth.userId))
                        {
                            out.println("error\t" + auth.userId + " is signed on already");
                            return;
                        }
                        users.put(auth.userId, this);
                    }
                    user = auth.userId;
                    out.println("+signon\t" + user);
                    signedOn(user, auth.access, socket.getInetAddress());
                }
                catch (AccessDenied e)
                {
                    out.println("error\t" + e.getMessage());
                }
            }
            else if (user == null)
                return;
            else if (f[0].equals("/join"))
            {
                synchronized (rooms)
                {
                    Vector<String> room = rooms.computeIfAbsent(f[1], r -> new Vector<>());
                    if (!room.contains(user))
                        room.add(user);
                }
                out.println("+join\t" + f[1]);
                roomSend(f[1], "joined\t" + user + "\t" + f[1]);
            }
            else if (f[0].equals("/users"))
            {
                synchronized (rooms)
                {
                    out.println("users\t" + f[1] + "\t" + String.join("\t", rooms.getOrDefault(f[1], new Vector<>())));
                }
            }
            else if (f[0].equals("/register"))
            {
                try
                {
                    Passwd.addRecord(user, f[1], registeredAccess);
                    out.println("msg\t" + user + " is registered. Sign on with this password from now on.");
                }
                catch (IOException e)
                {
                    log(e);
                    out.println("error\tThe password file could not be written");
                }
            }
            else if (f[0].equals("/comm"))
                commReceived(user, f[1]);
            else if (f[0].equals("/signoff"))
                socket.close();
        }

        /**
         * Takes the user out of every room, tells the rooms and lets the subclass know; the name is
         * free again only then.
         */
        void leave()
        {
            synchronized (rooms)
            {
                for (String room : rooms.keySet())
                    if (rooms.get(room).remove(user))
                        roomSend(room, "parted\t" + user + "\t" + room + "\ttrue");
            }
            signedOff(user);
            users.remove(user);
        }
    }
}
