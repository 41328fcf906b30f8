package BeltaNo.event;

import BeltaNo.CampaignMain;

import FenlaVia.comm.SerializedEventObject;
import FenlaVia.event.ClientEvent;

// A class representing a change in the campaign that only affects
// one Campaign Player (used to update the status screen in case something
// changes)

public class UserEvent extends StatusChangeEvent
{
    private String myText = null;
    private String myUsername = null;
    private ClientEvent myEvent=null;
    // Constructors

    public UserEvent(Object source, String text, String username)
    {
        super(source, text);
        myText = text;
        myUsername = username;
    }
    public UserEvent(Object source, String text, String username,ClientEvent ce)
    {
        super(source, text);
        myText = text;
        myUsername = username;
        myEvent=ce;


    }

    // Getters

    public String getText()
    {
        return myText;
    }

    public String getUsername()
    {
        return myUsername;
    }

    /**
     * With a ClientEvent, that event is sent serialized. Without one, a "PS|" line with the
     * player's current status is sent, in the format PlayerStatus parses. Failures are only logged
     * and never reach the caller.
     */
    public void processEvent(CampaignMain c) {
        try
        {
            if (myEvent!=null)
            {
                c.toUser(SerializedEventObject.toString(myEvent),getUsername(),false);
            }
            else
            {
                c.toUser("PS|"+c.getPlayer(getUsername()),getUsername(),false);
            }
        }
        catch (Exception ex) {
            System.err.println("Status update failed"+ex);
        }
   }
}
