/*
 * Base for campaign chat commands: each one is tied to the server's campaign, the client's player
 * and the caller's name, and is refused when the user is not logged in. Subclasses run this
 * parseArguments first and then reply only if no error was set.
 */
package BeltaNo.comm;

import BeltaNo.CampaignMain;
import BeltaNo.CampaignPlayer;

import FenlaVia.MMClient;
import FenlaVia.MMClientInfo;
import FenlaVia.MMServ;
import FenlaVia.comm.ChatListener;
import FenlaVia.comm.Command;

public class CampaignCommand extends ChatListener {
    protected MMClientInfo User;
    protected String Username;
    protected CampaignMain myCampaign;
    protected CampaignPlayer myPlayer;
    public static Command.Table PublicCommands = new Command.Table();
    public static final int NOTLOGGEDIN = 3;
    public CampaignCommand(String prefix) {
        super(prefix);
        ErrorMessages.add("You are not logged in!");
    }

    public void parseArguments(String s) {
        // A prefix listed in PublicCommands skips the login check; any other prefix gets a reply
        // of the prefix, E and 3, e.g. HS|E|3.
        if (!myCampaign.isLoggedIn(Username)&&PublicCommands.get(this.getPrefix())==null)
        {
            clientSend(this.getPrefix()+"|"+"E"+"|"+NOTLOGGEDIN);// not logged in
            error_code = NOTLOGGEDIN;
        }
    }

    public void setServer(MMServ server) {
        super.setServer(server);
        setCampaign(server.getCampaign());
    }
    public void setClient(MMClient client) {
        super.setClient(client);
        this.myPlayer = client.getPlayer();
    }

    public void setCampaign(CampaignMain camp)
    {
        myCampaign = camp;
    }
    public void setUsername(String name)
    {
        super.setUsername(name);
        User = myServer.getUser(name);
        Username=name;
    }
}
