package BeltaNo.event;

import java.util.EventListener;

// an interface for listeners to campaign status changes
public interface StatusChangeListener extends EventListener
{
    /**
     * Called for each campaign change. The event itself carries processEvent.
     */
    public void statusChanged(StatusChangeEvent ce);
}
