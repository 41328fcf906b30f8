package BeltaNo.Market;

import BeltaNo.CampMech;

/**
 * This describes an object that can buy MarketMechs on the BlackMarket
 */
public interface MarketBuyer {
    /**
     * Market.tick checks getMoney and hasRoom before handing the mech over with addMech.
     */
    public void addMech(CampMech m);
    public int getMoney();
    public void setMoney(int money);
    public boolean hasRoom(int weightclass);
    public String getName();
    /**
     * Market.addBid compares a buyer to the seller through this equals.
     */
    public boolean equals(Object b);
}
