/*
 * Carries a newly listed or updated black-market auction from the server to clients in
 * serializable form. The constructor flattens a MarketMech into ints and byte arrays. On the
 * client, processEvent rebuilds a MarketMech from them and stores it in the client's black-market
 * map under the auction id, so a later event with the same id replaces the earlier entry. If the
 * client's player is the seller, it also stores it in that player's own-market map, then fires a
 * market change.
 */
package BeltaNo.Market;

import BeltaNo.CampMech;
import BeltaNo.CampaignPlayer;

import FenlaVia.MMClient;
import FenlaVia.event.ClientEvent;

import java.io.Serializable;

import megamek.common.Pilot;

/**
 * A subclass of ClientEvent that represents
 * the addition of a MarketMech on the BlackMarket
 */
public class AddMechEvent implements ClientEvent, Serializable {
    protected int auctionId;
    protected byte[] mech;
    protected int gunnery;
    protected int piloting;
    protected byte[] seller;
    protected int minBid;
    protected int averagePrice;
    protected int timeLeft;
    protected byte[] comment;
    protected byte[] producer;
    protected int experience;

    public static final long serialVersionUID = -669277953046365842L;
    
    /**
     * The auction id is copied here, so the mech must already have its id set (Market.addMech sets
     * it before building this event). Strings become bytes in the platform default charset, and
     * processEvent decodes them the same way. A null comment or producer stays null so the client
     * can restore it as null.
     */
    public AddMechEvent(MarketMech mm, int average) {
        auctionId = mm.getID();
        mech = mm.getMechfile().getBytes();
        gunnery = mm.getPilot().getGunnery();
        piloting = mm.getPilot().getPiloting();
        seller = mm.getSeller().getName().getBytes();
        minBid = mm.getMinBid();
        timeLeft = mm.getTimeleft();
        comment = (mm.getComment()==null) ? null : mm.getComment().getBytes();
        producer = (mm.getProducer()==null) ? null : mm.getProducer().getBytes();
        averagePrice = average;
        experience = mm.getExperience();
    }

    /**
     * What do I do to this client if I get processed?
     */
     public void processEvent(MMClient client) {
        // The seller comes back as a bare CampaignPlayer with only its name set, because only the
        // name is sent.
        CampaignPlayer campsell = new CampaignPlayer();
        campsell.setName(new String(seller));
        // The unit object is not sent; the client takes it from a CampMech built from the producer
        // and the mech file text.
        CampMech cm = new CampMech((producer==null) ? null : new String(producer), new String(mech));
        // The pilot's name is not sent, so the rebuilt pilot has an empty name and only the
        // gunnery and piloting values.
        MarketMech mm = new MarketMech(cm.getProducer(), new Pilot("",gunnery,piloting),
                                       cm.getMech(), campsell, timeLeft,
                                       new String(mech),
                                       minBid, (comment==null) ? null : new String(comment), experience);
        mm.setID(auctionId);
        mm.setAveragePrice(averagePrice);
        client.getBlackMarket().put(new Integer(auctionId), mm);
        // The seller name is compared ignoring case, so "Bob" and "bob" count as the same player
        // here.
        if (new String(seller).equalsIgnoreCase(client.getPlayer().getName()))
          client.getMyBlackMarket().put(new Integer(auctionId), mm);
        
        client.fireMarketChanged();
     }
}
