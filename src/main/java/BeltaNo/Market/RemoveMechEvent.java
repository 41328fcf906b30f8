package BeltaNo.Market;

import FenlaVia.MMClient;
import FenlaVia.event.ClientEvent;

import java.io.Serializable;

/**
 * A subclass of ClientEvent that represents
 * the removal of a MarketMech from the BlackMarket
 */
public class RemoveMechEvent implements ClientEvent, Serializable {
    protected int auctionId;

    public static final long serialVersionUID = 752916713393897426L;
    
    public RemoveMechEvent(MarketMech mm) {
        auctionId = mm.getID();
    }

    /**
     * What do I do to this client if I get processed?
     */
     public void processEvent(MMClient client) {
        // Drops the auction from all three client views (market, own listings, own bids) after a
        // sale, an unsold return or a recall.
        client.getBlackMarket().remove(new Integer(auctionId));
        client.getMyBlackMarket().remove(new Integer(auctionId));
        client.getMyBids().remove(new Integer(auctionId));
        client.fireMarketChanged();
     }
}
