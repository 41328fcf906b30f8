/*
 * On the server, sends the user's CampaignPlayer as PS plus the player's toString text, the same
 * form UserEvent pushes. On the client, reloads the local player from that text and tells
 * listeners it changed. A parse failure only leaves a short chat notice.
 */
package BeltaNo.comm;

import BeltaNo.CampaignPlayer;
import BeltaNo.House;

import FenlaVia.MMClient;
import FenlaVia.MMServ;

public class PlayerStatus extends CampaignCommand {
    public static final String prefix = "PS";
    public PlayerStatus(MMClient client) {
        super(prefix);
        setClient(client);
    }

    public PlayerStatus(MMServ server) {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String s) {
        super.parseArguments(s);
        if (!hasError())
        {
           this.sendToClient();
        }
    }

    public void sendToClient()
    {
        // Username comes from setUsername, so it must be set before the command is parsed.
        CampaignPlayer p=myCampaign.getPlayer(Username);
        String result=prefix+"|"+p.toString();
        clientSend(result);

    }

    public void parseReplyArgs(String s) {
        if(!hasError())
        {
           try
           {
               myPlayer.fromString(s,new House());
               myClient.firePlayerChanged();
           }
           catch (Exception e) {
               e.printStackTrace();
               myClient.addToChat("Status update failed");
           }
        }
    }

    public String toString() {
        return prefix;
    }
}
