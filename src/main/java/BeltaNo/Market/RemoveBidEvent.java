package BeltaNo.Market;

import FenlaVia.MMClient;
import FenlaVia.event.ClientEvent;

import java.io.Serializable;

/**
 * A subclass of ClientEvent that represents
 * the removal of a bid from the BlackMarket
 */
public class RemoveBidEvent implements ClientEvent, Serializable {
    protected int auctionId;

    public static final long serialVersionUID = 2313528781236587899L;
    
    public RemoveBidEvent(MarketMech mm) {
        auctionId = mm.getID();
    }

    /**
     * What do I do to this client if I get processed?
     */
     public void processEvent(MMClient client) {
	// Clears only the client's own bid; the listing stays in the black market.
	client.getMyBids().remove(new Integer(auctionId));
        client.fireMarketChanged();
     }
}
