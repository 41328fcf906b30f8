/*
 * Carries a ClientEvent as "SEO|" followed by its TransportCodec encoding. Server-side instances
 * send it to the client or to a named user. Client-side instances decode incoming replies and run
 * the event against their client.
 */
package FenlaVia.comm;

import FenlaVia.MMClient;
import FenlaVia.MMServ;
import FenlaVia.event.ClientEvent;

public class SerializedEventObject extends ChatListener
{
    public static final String      prefix="SEO";

    public SerializedEventObject(MMClient client)
    {
        super(prefix);
        setClient(client);
    }

    public SerializedEventObject(MMServ server)
    {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String eo)
    {
    }

    public void parseReplyArgs(String eo)
    {
        Object result=TransportCodec.decode(eo);
        // A null decode result is dropped; a decoded object that is not a ClientEvent fails the
        // cast, and the exception is only printed.
        if (result != null)
        {
            try
            {
                ((ClientEvent)result).processEvent(myClient);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void sendToClient(ClientEvent eo)
    {
        String result=prefix + "|" + TransportCodec.encode(eo);
        clientSend(result);
    }

    public void sendToClient(ClientEvent eo,String username)
    {
        String result=prefix + "|" +TransportCodec.encode(eo);
        myServer.clientSend(result,username);
    }

    /**
     * Builds the same wire string without needing an instance.
     */
    static public String toString(ClientEvent ce)
    {
        return prefix + "|"+TransportCodec.encode(ce);
    }
}
