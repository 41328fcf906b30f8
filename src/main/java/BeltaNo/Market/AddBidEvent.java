package BeltaNo.Market;

import FenlaVia.MMClient;
import FenlaVia.event.ClientEvent;

import java.io.Serializable;

/**
 * A subclass of ClientEvent that represents
 * the addition of a bid on a MarketMech
 */
public class AddBidEvent implements ClientEvent, Serializable {
    protected int auctionId;
    protected int amount;

    public static final long serialVersionUID = -774687227963488090L;
    
    /**
     * Only the auction ID and the amount are kept, so the event serializes without the MarketMech
     * itself.
     */
    public AddBidEvent(MarketMech mm, int amount) {
        auctionId = mm.getID();
        this.amount = amount;
    }

    /**
     * What do I do to this client if I get processed?
     */
     public void processEvent(MMClient client) {
        // The client's bids are keyed by auction ID, which is the same key RemoveBidEvent and
        // RemoveMechEvent use to clear them.
        client.getMyBids().put(new Integer(auctionId), new Integer(amount));
        client.fireMarketChanged();
     }
}
