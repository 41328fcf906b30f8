/*
 * Runs the server-side black market: sellers list mechs as timed auctions, players bid, and each
 * tick either counts an auction down or settles it. Every change is sent as a status event to
 * registered listeners, which always include the campaign. Each event wraps a client event
 * (AddMechEvent, AddBidEvent, RemoveMechEvent, RemoveBidEvent), either for everyone or for one
 * named user. Completed sales feed a price history keyed by model and pilot skills. That history
 * is loaded from a file when the market is built and written back only when WriteMarketStatistic
 * is called. Its averages go out with every listing.
 */
package BeltaNo.Market;

import BeltaNo.CampMech;
import BeltaNo.CampaignMain;
import BeltaNo.CampaignPlayer;
import BeltaNo.event.GlobalEvent;
import BeltaNo.event.StatusChangeEvent;
import BeltaNo.event.StatusChangeListener;
import BeltaNo.event.UserEvent;

import FenlaVia.comm.SerializedEventObject;
import FenlaVia.event.ClientEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * This represents the Market in MegaMekNet
 */
public class Market {
    /**
     * Maps each auction id (Integer) to its MarketMech. getFreeID draws ids from here, so an id
     * freed by a sale or recall is reused by the next listing.
     */
    Hashtable mechs = new Hashtable();
    MarketStatistic marketStatistic;
    EventListenerList statusChangeList = new EventListenerList();
    
    /**
     * Counts addMech calls since the last tick; tick resets it to zero before doing anything else.
     */
    int newMechsSinceTick = 0;
    CampaignMain myCampaign;

    public Market(CampaignMain m) {
          myCampaign = m;
          marketStatistic = new MarketStatistic();
          // The statistic created on the line above is replaced by the one read from disk, if that
          // read succeeds.
          ReadMarketStatistic();
          // Registering the campaign here means it receives every status event this market fires.
          addStatusListener(m);
    }

    /**
     * adds a ChangeListener to the Market
     * @param l the ChangeListener Object
     */
    public void addStatusListener(StatusChangeListener l) {
          statusChangeList.add(BeltaNo.event.StatusChangeListener.class, l);
    }

    /**
     * removes a ChangeListener from the Market
     * @param l the ChangeListener Object
     */
    public void removeStatusListener(StatusChangeListener l) {
          statusChangeList.remove(BeltaNo.event.StatusChangeListener.class, l);
    }

    /**
     * Fires a StatusChange Event to all Listeners
     */
    public void fireStatusEvent(String text, ClientEvent ce) {
        fireStatusEvent(new GlobalEvent(this, text, ce));
    }
     
    public void fireStatusEvent(String text, ClientEvent ce, String Username) {
        fireStatusEvent(new UserEvent(this, text, Username, ce));
    }
     
    public void fireStatusEvent(StatusChangeEvent e){
        // EventListenerList keeps a flat array of (class, listener) pairs, so the loop steps by
        // two from the end, and the most recently added listener hears first.
        Object[] listeners = statusChangeList.getListenerList();
        for (int i=(listeners.length-2); i>=0; i-=2) {
            if (listeners[i]==BeltaNo.event.StatusChangeListener.class) {
                ((StatusChangeListener)listeners[i+1]).statusChanged(e);
            }
        }
    }
    /**
     * returns an available mech id
     */
     public int getFreeID() {
         // Linear search for the lowest unused non-negative id: with ids 0, 1 and 3 in use it
         // returns 2.
         boolean found = false;
         int i = 0;
         while (!found) {
             if (mechs.get(new Integer(i)) == null) found = true;
             else i++;
         }
         return i;
     }

     /**
      * return all the mechs in the blackmarket
      */
      public Collection getMechs() {
          return mechs.values();
      }

     /**
      * adds a mech to the blackmarket
      */
      public void addMech(MarketMech m) {
          // The id must be set before the AddMechEvent is built, because that event copies the id
          // when it is constructed.
          int id = getFreeID();
          m.setID(id);
          mechs.put(new Integer(id), m);
          m.getSeller().increaseMechsOnMarket();
          newMechsSinceTick++;
          fireStatusEvent("mech added",
                          new AddMechEvent(m, getMarketStatistic().getAverageForMech(m.toCampMech())));          
      }

     /* Add a bid for a Mech*/
     public void addBid(int id, Bid b){
          MarketMech m = (MarketMech) mechs.get(new Integer(id));
          if (m != null) {
              // A seller bidding on their own mech, or a bid for an unknown auction id, is dropped
              // without any message.
              if (!b.getBuyer().equals(m.getSeller())) {
                  // MarketMech.addBid rejects amounts below the minimum bid and replaces this
                  // buyer's earlier bid, so re-bidding updates rather than adds.
                  if (m.addBid(b)) {
              myCampaign.toUser("You've bid "+b.getAmount()+" for the "+m.getMech().getModel(), b.getBuyer().getName(),true);
                      // The AddBidEvent goes only to the bidder, wrapped in a UserEvent, so other
                      // players never see the amounts.
                      fireStatusEvent("bid added", new AddBidEvent(m, b.getAmount()), b.getBuyer().getName());
                  } else 
                      myCampaign.toUser("Your bid was not accepted", b.getBuyer().getName(), true);                      
              }
          }
      }
      
     /*returns a String of all the bids a player has made*/
    public String getBidsFor(String name) {
        // Lists every auction where a bid by a buyer with exactly this name exists, one HTML line
        // each; the seller's name is escaped because players choose it.
        String result = "<font color=\"black\"> Your Bids:<br> ";
        Enumeration e = mechs.elements();
        while (e.hasMoreElements()) {
            MarketMech m = (MarketMech) e.nextElement();
            Bid b = m.getBidFor(name);
            if (b != null) {
                result +=  "You bid "+b.getAmount()+" for "+m.getMech().getModel()+
                           " sold by "+escapeHtml(m.getSeller().getName())+" (ID:"+m.getID()+")"+
                           "<br>";
            }
        }                

        result += "</font>";
        return result;
    }

    private static String escapeHtml(String s) {
        // String.valueOf turns null into the text "null". The five HTML-special characters are
        // replaced with entities, so '<' becomes "&lt;".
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

    /**
     * Returns the price to remove a bid/mech from the market
     */
    public int getRecallFee() {
        // A flat fee of 1 CBill, charged by both branches of recall.
        return 1;
    }
    /** 
     * Removes All Mechs of players from the market
     */
    public void clearMarketOfPlayers() {
        Enumeration e = mechs.elements();
        while (e.hasMoreElements()) {
            MarketMech m = (MarketMech) e.nextElement();
            // Each listed mech goes back to its seller's hangar and the seller's on-market count
            // drops; no bidder is charged or told.
            m.getSeller().addMech(m.toCampMech());
            m.getSeller().decreaseMechsOnMarket();
            mechs.remove(new Integer(m.getID()));
        }
    }
    
    public void recall(int id, CampaignPlayer p) {
        MarketMech m = (MarketMech) mechs.get(new Integer(id));
        if (m != null) {
            // The caller is matched to the seller by exact name; anyone else is treated as
            // withdrawing a bid on this auction.
            if (m.getSeller().getName().equals(p.getName())) {
                p.addMech(m.toCampMech());
                mechs.remove(new Integer(id));
                p.decreaseMechsOnMarket();
                p.setMoney(p.getMoney() - getRecallFee());
                myCampaign.toUser("You've recalled Mek #"+id+". MekBay (TM) charged "+getRecallFee()+" CBills.<br>", p.getName(), true);
                // Sent to everyone, since the listing disappears for all clients.
                fireStatusEvent("recalled mech", new RemoveMechEvent(m));
            } else {
                //Remove the Bid
                m.removeBid(p.getName());
                // The fee is charged in this branch as well, and the RemoveBidEvent below goes
                // only to this player.
                p.setMoney(p.getMoney() - getRecallFee());
                myCampaign.toUser("You've recalled your bid for #"+id+". MekBay (TM) charged "+getRecallFee()+" CBills.<br>", p.getName(), true);
                fireStatusEvent("recalled bid", new RemoveBidEvent(m), p.getName());
            }
        } else {
            myCampaign.toUser("Could not find that auction.", p.getName(), true);
        }
    }
    
    public String getInfo(int time) {
        String result = "<font color=\"black\">"+
                        "Black Market: <br>";
        Enumeration e = mechs.elements();
        while (e.hasMoreElements()) {
            MarketMech m = (MarketMech) e.nextElement();
            // A time of 0 lists every auction; otherwise only those ending within that many ticks,
            // so time 3 shows auctions with 0 to 3 ticks left.
            if (m.getTimeleft() <= time || time == 0)
            result += m.getInfo(marketStatistic.getAverageForMech(m.toCampMech()));
        }
        result += "</font>";
        return result;
    }
    
    public int getNewMechsSinceTick(){
        return newMechsSinceTick;
    }
    
    /**
     * What do I do on a tick?
     */
    public void tick() {
        newMechsSinceTick = 0;
        Enumeration e = mechs.elements();
        while (e.hasMoreElements()) {
            MarketMech m = (MarketMech) e.nextElement();
            if (m.isAuctionFinished()) {
                boolean abletobuy = false;
                Bid b = m.getWinningBid();                
                
                // Walks bids from highest down. A winner who cannot pay, or has no free bay for
                // the weight class, is told why, their bid is removed, and the next highest is
                // tried until one qualifies or none are left.
                while (!abletobuy && b != null) {
                  if ((b != null) && (b.getBuyer().getMoney() >= b.getAmount())) {
                    if (b.getBuyer().hasRoom(m.getWeightClass())) abletobuy = true;
                    else {
                             myCampaign.toUser("You couldn't buy the "+m.getMech().getModel()+" from "+m.getSeller().getName()+
                                          " since you don't have a free mechbay", b.getBuyer().getName(), true);
                    }
                  } else 
                             myCampaign.toUser("You couldn't buy the "+m.getMech().getModel()+" from "+m.getSeller().getName()+
                                          "since you couldn't afford the "+ b.getAmount()+
                                          "CBills you bid", b.getBuyer().getName(), true);
                  if (!abletobuy) {
                      m.removeBid(b);
                      b = m.getWinningBid();                      
                  }
                }
              
                // A non-null b here is a bidder who can afford the mech and has room for it.
                if ((b != null)) {
                    CampMech cm = m.toCampMech();
                    // The price is recorded before money moves, so the history holds every
                    // completed sale.
                    marketStatistic.addTransfer(b, cm); /* add to marketstats */
                    b.getBuyer().setMoney(b.getBuyer().getMoney() - b.getAmount());
                    
                    /*
                     * The seller's contacts keep a share of the price that tends to shrink
                     * with the seller's experience. Sellers below 150 experience make
                     * nextInt(0) throw, so they keep the full price.
                     */
                    int market_share = 0;
                    try {
                        // Example: 600 experience gives mod 4, so roll = nextInt(4) + nextInt(6) +
                        // 2 - 4, which is -2 to 6. From 1500 experience on, mod is at least 10 and
                        // roll is 0 to 4.
                        int mod = ((CampaignPlayer)m.getSeller()).getExperience()/150;
                                  
						int roll = 0;        
                        if (mod >= 10) {
                            roll=myCampaign.getR().nextInt(5);
                        }else {
                            roll=myCampaign.getR().nextInt(mod) + 
                            	  myCampaign.getR().nextInt(6) + 2 - mod;
                        }
    					// Negative rolls are clamped to 0, so the percentage runs from 0 up to 30
    					// in steps of 5.
    					double percent = (Math.max(roll,0))*0.05;
                                               
                        // Example: a bid of 1000 with roll 3 gives round(0.15 * 1000) + ceil(10) =
                        // 160 taken from the seller.
                        market_share = (int) Math.round(percent * b.getAmount()) + (int) Math.ceil(b.getAmount() * 0.01) ;
                    } catch (Exception ex) {
                    }
                    m.getSeller().addMoney(b.getAmount() - market_share);                    
                    // The buyer gets the CampMech built before the sale was recorded, so the
                    // history and the hangar describe the same mech.
                    b.getBuyer().addMech(cm);
                    
                    myCampaign.toUser("You've sold the "+ m.getMech().getModel()+
                    				   " for "+b.getAmount()+
                    				   " to "+b.getBuyer().getName()+"<br>"+
                                        ((market_share==0) ? "" : 
                                        "Your contacts took "+market_share+" for themselves"),
                                        m.getSeller().getName(), true);
                    myCampaign.toUser("You've bought the "+ m.getMech().getModel()+" for "+b.getAmount()+" from "+m.getSeller().getName()+"<br>",
                              b.getBuyer().getName(),true);

                    /* inform users, that there bid wasnt the winning one */
                    Vector bids = m.getBids();
                    // Bids are compared by reference, so every bid except the winning object gets
                    // a "you didn't get it" message, including bids from the same buyer.
                    for (int i=0; i<bids.size(); i++) {
                        Bid bid = (Bid) bids.elementAt(i);
                        if (bid != b) {
                            myCampaign.toUser("You didn't get the " + " "+ m.getMech().getModel()+
                                             " for "+bid.getAmount()+" CBills from "+m.getSeller().getName()+
                                             ". The higest bid was: "+b.getAmount()+"<br>",
                                             bid.getBuyer().getName(),true);
                        }
                    }
                } else {
                    // Also reached when every bid was removed in the loop above; the mech goes
                    // back to the seller unsold.
                    myCampaign.toUser("Noone wanted to buy the "+m.getMech().getModel()+". It has been returned to your hangar", m.getSeller().getName(), true);
                    m.getSeller().addMech(m.toCampMech());
                }
                // Runs for both the sold and unsold cases: the listing is removed, the seller's
                // on-market count drops, and all clients are told to drop the auction.
                mechs.remove(new Integer(m.getID()));
                m.getSeller().decreaseMechsOnMarket();
                fireStatusEvent("auction over", new RemoveMechEvent(m));
            } else {            
                // Unfinished auctions count down one tick. The whole listing is re-sent so clients
                // replace their copy, under the same id, with the new time left.
                m.tick();             
                fireStatusEvent("auction tick",
                                new AddMechEvent(m, getMarketStatistic().getAverageForMech(m.toCampMech())));

                // Each bidder is sent their own current bid again, one client at a time, keeping
                // their bid list in step with the server.
                SerializedEventObject seo = new SerializedEventObject(myCampaign.getServer());
                Iterator i = m.getBids().iterator();
                while (i.hasNext()) {
                    Bid b = (Bid)i.next();
                    seo.sendToClient(new AddBidEvent(m, b.getAmount()), b.getBuyer().getName());
                }                
            }
        }
    }

    /**
     * Any failure, such as a missing file or a stored object that no longer matches the class,
     * leaves an empty statistic. The path is relative to the process working directory.
     */
    public void ReadMarketStatistic() {
		 FileInputStream fis = null;
		 try {
			 fis = new FileInputStream("./campaign/marketstats.dat");
			 ObjectInputStream ois = new ObjectInputStream(fis);
			 marketStatistic = (MarketStatistic)ois.readObject();
			 ois.close();			 
			 fis.close();
         } catch (Exception ex) {
           marketStatistic = new MarketStatistic();
         } finally {
           try { if (fis != null) fis.close(); } catch (Exception ex) {}
         }
	 }
	 
	 /**
	  * Overwrites the same file that ReadMarketStatistic reads; failures are only printed, so the
	  * history can be lost without the caller knowing.
	  */
	 public void WriteMarketStatistic() {
      try {
         FileOutputStream out = new FileOutputStream("./campaign/marketstats.dat");
         ObjectOutputStream oos = new ObjectOutputStream(out);
         oos.writeObject(marketStatistic);
         oos.close();
         out.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
	 } 

    public MarketStatistic getMarketStatistic() {
       return marketStatistic;
    }
    
}
