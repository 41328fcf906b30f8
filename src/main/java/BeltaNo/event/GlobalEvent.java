package BeltaNo.event;

import BeltaNo.CampaignMain;

import FenlaVia.comm.SerializedEventObject;
import FenlaVia.event.ClientEvent;

// A class representing a change in the campaign that affects the entire universe,
// will send a message to all active Campaign Players

public class GlobalEvent extends StatusChangeEvent
{
    private String myText = null;
    private ClientEvent ce;

    // Constructors

    public GlobalEvent(Object source, String text,ClientEvent ce)
    {
        super(source,text);
        myText = text;
        this.ce=ce;
    }

    // Getters

    public String getText()
    {
        return myText;
    }

    /**
     * Sends the serialized ClientEvent, not the text, to every active player. The text is only
     * kept for getText().
     */
    public void processEvent(CampaignMain c) {
       c.doSendToAllActivePlayers(SerializedEventObject.toString(ce),false);

   }
}
