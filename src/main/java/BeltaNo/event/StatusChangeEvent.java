/*
 * Base for campaign events: keeps a source and text, and each subclass decides in processEvent how
 * it reaches players through CampaignMain.
 */
package BeltaNo.event;

import BeltaNo.CampaignMain;

import java.util.EventObject;

// An abstract class to represent a Campaign Change

public abstract class StatusChangeEvent extends EventObject
{
    protected String myText;

    public StatusChangeEvent(Object source, String text)
    {
        super(source);
        myText = text;
    }

    public String getText()
    {
        return myText;
    }

    public abstract void processEvent(CampaignMain c);

}
