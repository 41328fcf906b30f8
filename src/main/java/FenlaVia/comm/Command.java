package FenlaVia.comm;

import FenlaVia.MMClient;
import FenlaVia.MMServ;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A command of the campaign protocol under one prefix. The server side parses the arguments of
 * "PREFIX|args" and answers through clientSend; the client side reads the answer "PREFIX|data", or
 * "PREFIX|E|code" for an error, in parseReply.
 */
public abstract class Command extends Thread implements ClientCommand, ServerCommand
{
    protected MMClient myClient;
    protected MMServ myServer;
    protected String username;
    /**
     * -1 is no error; otherwise the index of the message in ErrorMessages.
     */
    protected int error_code = -1;
    protected Vector ErrorMessages = new Vector();
    private final String prefix;

    public Command(String prefix)
    {
        this.prefix = prefix;
        ErrorMessages.add("The server did not answer in time.");
        ErrorMessages.add("The command failed.");
        ErrorMessages.add("Wrong arguments.");
    }

    public void setClient(MMClient client)
    {
        myClient = client;
    }

    public void setServer(MMServ server)
    {
        myServer = server;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Sends a line to this command's user.
     */
    public void clientSend(String result)
    {
        myServer.clientSend(result, username);
    }

    public void parseReply(String s)
    {
        reset();
        String data = (s.indexOf('|') < 0) ? "" : s.substring(s.indexOf('|') + 1);
        if (data.startsWith("E|"))
            error_code = Integer.parseInt(data.substring(2));
        parseReplyArgs(data);
    }

    public abstract void parseReplyArgs(String data);

    public String getPrefix()
    {
        return prefix;
    }

    public boolean hasError()
    {
        return error_code != -1;
    }

    public String getErrorMessage()
    {
        if (error_code >= 0 && error_code < ErrorMessages.size())
            return (String) ErrorMessages.elementAt(error_code);
        return "Error " + error_code;
    }

    public void reset()
    {
        error_code = -1;
    }

    public void timeout()
    {
        error_code = 0;
    }

    public String toString()
    {
        return prefix;
    }

    /**
     * Commands by prefix.
     */
    public static class Table extends Hashtable
    {
        public void add(Command c)
        {
            put(c.getPrefix(), c);
        }

        public Command get(String prefix)
        {
            return (Command) super.get(prefix);
        }
    }
}
