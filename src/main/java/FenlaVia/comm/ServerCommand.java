/*
 * Server-side command contract: parsing incoming arguments, binding to a server and user, and
 * sending a result back.
 */
package FenlaVia.comm;

import FenlaVia.MMServ;

public interface ServerCommand extends ICommand
{
    public void parseArguments(String s);

    public void setServer(MMServ server);

    public void setUsername(String username);

    public void clientSend(String result);
}
