/*
 * Holds one black-market auction: the unit, its pilot, the seller, a minimum bid, a tick countdown
 * and a list of bids with at most one per buyer. Market drives the countdown through tick and
 * isAuctionFinished. It picks the winner with getWinningBid and prunes bids with the removeBid
 * overloads. toCampMech turns the listing back into a hangar mech for the seller or the buyer.
 * getInfo renders the listing as an HTML line.
 */
package BeltaNo.Market;

import BeltaNo.CampMech;

import java.util.Vector;

import megamek.common.Entity;
import megamek.common.Pilot;

public class MarketMech {
    public MarketMech(String s) { }

    public MarketMech(String producer, Pilot pilot, Entity mech,
                    MarketSeller seller, int timeleft, String mechfile,
                    int minbid, String comment, int Exp) {
        this.producer = producer;
        this.pilot = pilot;
        this.mech = mech;
        this.seller = seller;
        this.timeleft = timeleft;
        this.mechfile = mechfile;
        this.minbid = minbid;
        this.comment = comment;
        this.Exp = Exp;
        bids = new Vector();
    }

    // converts the MarketMech to a CampMech
    public CampMech toCampMech() {
      // Builds a fresh CampMech from the unit, producer and mech file, then copies the pilot and
      // experience onto it, so each call returns a new object.
      CampMech m = new CampMech(getMech(), getProducer(), getMechfile());
      m.setPilot(getPilot());
      m.setExperience(Exp);
      return m;
    } // End public CampMech toCampMech()

    public void setID(int id) { this.id = id; }
    public void setAveragePrice(int price) { averagePrice = price; }    
    public int getAveragePrice() { return averagePrice; }

    public int getID() { return id; }

    public boolean addBid(Bid b) {
        // Bids below the minimum are refused. Otherwise a bid replaces any earlier bid by a buyer
        // equal to this one, in place, even if the new amount is lower.
        if (b.getAmount() >= minbid) {
            boolean found = false;
            for (int i=0; i<bids.size(); i++) {
                Bid bid = (Bid)bids.elementAt(i);
                if (bid.getBuyer().equals(b.getBuyer())) {
                    bids.setElementAt(b,i);
                    found = true;
                }
            }
            if (!found) bids.add(b);
            return true;
        }
        return false;
    }
    
    public Vector getBids() {
        return bids;
    }
    
    public int getTimeleft() {
         return timeleft;
    }
    
    public Bid getBidFor(String Buyer) {
        for (int i=0; i<bids.size(); i++) {
            if (((Bid)bids.elementAt(i)).getBuyer().getName().equals(Buyer)) return (Bid)bids.elementAt(i);
        }
        return null;
    }
    
    /**
     * Strict greater-than means that on equal amounts the bid earliest in the list wins. Returns
     * null when there are no bids.
     */
    public Bid getWinningBid() {
        Bid b = null;
        for (int i=0; i<bids.size(); i++) {
            Bid curBid = (Bid)bids.elementAt(i);
            if (b==null)  b = curBid;
            else {
                if (curBid.getAmount()>b.getAmount()) b = curBid;
            }
        }
        return b;
    }
    
    public void removeBid(Bid b) {
        bids.remove(b);
    }

    /**
     * removes a Bid from the auction
     */
    public void removeBid(String Buyer) {
        for (int i=0; i<bids.size(); i++) {
            // Matches buyers by exact name and removes the match through removeBid(Bid).
            if (((Bid)bids.elementAt(i)).getBuyer().getName().equals(Buyer)) removeBid((Bid)bids.elementAt(i)); 
        }
    }
    
    public String getInfo(int averageprice) {
        String result  = "";
        result += "#"+getID();
        result += " "+getMech().getName();
        result += " ("+getMech().getModel()+")";
        result += "["+getPilot().getGunnery()+"/"+getPilot().getPiloting()+"]";
        result += " offered by "+escapeHtml(getSeller().getName());
        result += ". Minimum Bid: "+getMinBid();
        result += " (AV:"+averageprice+")";
        result += ". Remaining Ticks: "+getTimeleft();
        // The seller's comment is shown only when it is not the empty string; it is escaped like
        // the seller's name because players write both.
        if (!"".equals(getComment())) {
            result += " Comment: "+escapeHtml(getComment());
        }
        result += "<br>";
        return result;
    }

    private static String escapeHtml(String s) {
        String text = String.valueOf(s);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getComment() {
        return comment;
    }

    public void tick() {
        // Time left never goes below zero, so a finished auction stays finished.
        if (timeleft > 0) timeleft--;
    }    

    public boolean isAuctionFinished() {
        // A listing created with zero ticks left is settled on the very next Market tick.
        return (timeleft == 0);
    }
    
    public int getWeightClass() {
        // Weight bands: up to 35 gives 1, up to 55 gives 2, up to 75 gives 3, up to 100 gives 4;
        // anything heavier gives 0. For example, a 50-ton unit is class 2.
        if (mech.getWeight() <= 35) return 1;
        if (mech.getWeight() <= 55) return 2;
        if (mech.getWeight() <= 75) return 3;
        if (mech.getWeight() <= 100) return 4;
        return 0;
    }
    
    public int getMinBid() {
        return minbid;
    }

    /* accessor methods  */
    public String getMechfile() {
        return mechfile;
    }

    public Entity getMech() {
        return mech;
    }

    public Pilot getPilot() {
        return pilot;
    }

    public String getProducer() {
        return producer;
    }

    public MarketSeller getSeller() {
        return seller;
    }

    public int getExperience(){
		return Exp;
    }

    String producer;
       Pilot pilot;
       Entity  mech;
       int Exp;
       
       MarketSeller seller;
       Vector  bids;        //  the bids for this mech
       int timeleft;
       String mechfile;
       String comment = "";
       int minbid = 0;
       /**
        * Stays -1 until setID is called, which Market.addMech does when it lists the mech.
        */
       int id = -1;
       int averagePrice;
 }
