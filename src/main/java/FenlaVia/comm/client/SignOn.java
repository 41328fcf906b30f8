package FenlaVia.comm.client;

import FenlaVia.MMClient;

import com.lyrisoft.chat.ICommands;

/**
 * Signs on to the chat server with the client's NAME and PASSWORD settings.
 */
public class SignOn implements ICommands
{
    private final MMClient client;

    public SignOn(MMClient client)
    {
        this.client = client;
    }

    public String toString()
    {
        String password = client.getConfigParam("PASSWORD");
        return "/signon\t" + client.getConfigParam("NAME") + "\t" + (password == null ? "" : password);
    }
}
