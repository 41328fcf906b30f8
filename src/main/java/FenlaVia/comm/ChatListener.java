/*
 * Sends a line to the server and, when blocking, waits for the reply. send(true) starts run(),
 * registers with the client, sends, then joins. parseReply() sets ok and unregisters, while run()
 * polls ok and gives up after its limit.
 */
package FenlaVia.comm;

public abstract class ChatListener extends Command
{
    /**
     * Volatile, so the polling thread sees the flag set by the thread that delivers the reply.
     */
    volatile boolean ok=false;

    public ChatListener(String prefix)
    {
        super(prefix);
    }

    public boolean isOK()
    {
        return ok;
    }

    public void send(boolean blocking)
    {


        if(blocking)
        {
            start();
            // Registered before sending, so a quick reply still finds this listener.
            myClient.addChatListener(this);
            myClient.serverSend(toString());
            try
            {
                join();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
        else
            myClient.serverSend(toString());
    }

    public void parseReply(String s)
    {
        ok=true;
        myClient.removeChatListener(this);
        super.parseReply(s);
    }

    public void run()
    {
        int counter=0;
        try
        {
            // Checks every 90 ms for at most 100 rounds, so the wait lasts about 9 seconds.
            for(;!ok && counter<100;counter++)
            {
                sleep(90);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            error_code=0;
        }

        if(!ok)
        {
            error_code=0;
            myClient.removeChatListener(this);
        }
    }

    public void parseReplyArgs(String args)
    {

    }

}
