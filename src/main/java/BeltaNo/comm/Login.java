/*
 * Handles the LOGIN command on both sides: the server checks that the signed-on user has a
 * campaign player, logs them in and answers "LOGIN|name" or an error code, and the client prints
 * the outcome in its chat.
 */
package BeltaNo.comm;

import BeltaNo.event.UserEvent;

import FenlaVia.ClientWrapper;
import FenlaVia.MMClient;
import FenlaVia.MMServ;

/**
 * Logs the signed-on user in as the campaign player of that name, then sends the player's status.
 * A public command.
 */
public class Login extends CampaignCommand {
    public static final String prefix = "LOGIN";
    public static final int NOPLAYER = 4;

    {
        // Runs after the superclass constructors, so this message is appended behind theirs;
        // getErrorMessage looks a code up by its position in this list.
        ErrorMessages.add("There is no campaign player of your name.");
    }

    public Login(MMClient client) {
        super(prefix);
        setClient(client);
    }

    public Login(MMServ server) {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String s) {
        super.parseArguments(s);
        // The check comes first, so an unknown name gets only the error, with no login and no
        // status event.
        if (myCampaign.getPlayer(Username) == null)
        {
            clientSend(prefix + "|E|" + NOPLAYER);
            return;
        }
        myCampaign.login(Username);
        clientSend(prefix + "|" + Username);
        myCampaign.statusChanged(new UserEvent(this, "login", Username));
    }

    public void parseReplyArgs(String s) {
        myClient.addToChat(hasError() ? getErrorMessage() : "You are logged in as " + ClientWrapper.escapeHTML(s) + ".");
    }
}
