/*
 * Client-side command contract: sending, handling a reply or timeout, and binding to a client.
 */
package FenlaVia.comm;

import FenlaVia.MMClient;

public interface ClientCommand extends ICommand
{
    public void parseReply(String s);

    public void timeout();

    public void send(boolean enableListener);

    public void setClient(MMClient client);
}
