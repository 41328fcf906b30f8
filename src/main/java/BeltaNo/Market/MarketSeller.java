package BeltaNo.Market;

import BeltaNo.CampMech;

/**
 * This describes an object that can sell MarketMechs on the BlackMarket
 */
public interface MarketSeller {
    public void addMech(CampMech m);

    public void addMoney(int money);

    public String getName();

    /**
     * Market raises this on listing and lowers it on a sale, an unsold return, a recall or a
     * clear.
     */
    public void increaseMechsOnMarket();

    public void decreaseMechsOnMarket();
}
