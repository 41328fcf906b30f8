package BeltaNo.Market;

/**
 * This represents a Bid a Player has made
 */
public class Bid {
    /**
     * A bid made with this constructor has no buyer, and Market calls getBuyer() on every stored
     * bid, so a buyer must be set before the bid is added.
     */
    public Bid() {
        amount = 0;
        buyer = null;
    }
    public Bid(int amount, MarketBuyer buyer) {
        this.amount = amount;
        this.buyer = buyer;
    }

    int amount;
    MarketBuyer buyer;

    public int getAmount() {
        return amount;
    }

    /* accessor methods for the attributes */
    public MarketBuyer getBuyer() {
        return buyer;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public void setBuyer(MarketBuyer buyer) {
        this.buyer = buyer;
    }
}
