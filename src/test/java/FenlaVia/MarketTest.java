/*
 * Tests the black market with two logged-in players. They list mechs by army index and bid, and
 * after two ticks each listing goes to its highest bidder. Money, mechs and the market statistic
 * file then show the sales. A second test shows that a seller's bid on her own listing is not
 * stored and that each recall costs 1 CBill. It then checks the answers to a missing auction and
 * to bad arguments, and that a listing added on the server side reaches both clients.
 */
package FenlaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BeltaNo.CampMech;
import BeltaNo.CampaignMain;
import BeltaNo.Market.MarketMech;
import BeltaNo.Market.MarketStatistic;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import org.junit.Test;

public class MarketTest extends Harness
{
    static String market(MMClient c) throws Exception
    {
        return c.frame.market.getDocument().getText(0, c.frame.market.getDocument().getLength());
    }

    /** The auction id of the listing of the model that the client sees. */
    static int auction(MMClient c, String model) throws Exception
    {
        int[] id = {-1};
        waitFor(() ->
        {
            for (Object m : ((Hashtable) c.getBlackMarket().clone()).values())
                if (((MarketMech) m).getMech().getModel().equals(model))
                    id[0] = ((MarketMech) m).getID();
            return id[0] >= 0;
        });
        return id[0];
    }

    @Test
    public void soldMechsMoveToTheHighestBidderWhenTheTicksRunOut() throws Exception
    {
        CampaignMain campaign = server.getCampaign();
        MMClient alice = player("Alice"), bob = player("Bob");
        // Alice offers her army mech 0 (the LCT-1V) at a minimum of 300, Bob his mech 0 (the
        // COM-2D) at 100.
        type(alice, "BM|sell|0|300|1|cheap");
        type(bob, "BM|sell|0|100|1|");
        int locust = auction(bob, "LCT-1V"), commando = auction(alice, "COM-2D");
        waitFor(() -> market(alice).contains("[your listing] #" + locust + " Locust (LCT-1V)[4/5] offered by Alice. Minimum Bid: 300"));

        // 100 is under the 300 minimum, so the bid is refused.
        type(bob, "BM|bid|" + locust + "|100");
        waitFor(() -> chat(bob).contains("Your bid was not accepted"));
        type(bob, "BM|bid|" + locust + "|400");
        type(alice, "BM|bid|" + commando + "|500");
        waitFor(() -> market(bob).contains("[your bid: 400] #" + locust));
        waitFor(() -> chat(alice).contains("You've bid 500 for the COM-2D"));

        // Two ticks end both auctions, so Alice ends with 5000 + 400 - 500 = 4900.
        campaign.tick();
        campaign.tick();
        waitFor(() -> chat(bob).contains("You've bought the LCT-1V for 400 from Alice"));
        waitFor(() -> chat(alice).contains("You've sold the LCT-1V for 400 to Bob"));
        waitFor(() -> alice.getBlackMarket().isEmpty() && bob.getBlackMarket().isEmpty() && market(bob).trim().equals("Black Market"));
        // Alice has 100 experience and keeps the full price; Bob's contacts take a share of his.
        assertEquals(5000 + 400 - 500, campaign.getPlayer("Alice").getMoney());
        // Bob should have 5000 - 400 + 500 = 5100, and his contacts' share is what he is short of
        // that; the test accepts 5 to 155.
        int bobsShare = 5000 - 400 + 500 - campaign.getPlayer("Bob").getMoney();
        assertTrue("share " + bobsShare, bobsShare >= 5 && bobsShare <= 155);
        assertTrue(chat(bob).contains("Your contacts took " + bobsShare));
        assertEquals("LCT-1V", ((CampMech) campaign.getPlayer("Bob").getMechs().lastElement()).getMech().getModel());
        // The client's copy of the player is updated by a later message, so the test polls until
        // it has 4 mechs and the server's money.
        waitFor(() -> bob.getPlayer().getMechs().size() == 4 && bob.getPlayer().getMoney() == campaign.getPlayer("Bob").getMoney());
        assertEquals("COM-2D", ((CampMech) campaign.getPlayer("Alice").getMechs().lastElement()).getMech().getModel());

        // The sale must also show in the statistic file under campaign/, read with plain Java
        // serialization: the 400 paid for the LCT-1V.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("campaign/marketstats.dat")))
        {
            MarketStatistic stats = (MarketStatistic) in.readObject();
            assertTrue(stats.getVectorForCampMech(new CampMech("Davion", "Locust LCT-1V.blk")).contains(400));
        }
    }

    @Test
    public void ownBidsChangeNothingAndRecallsChargeTheFee() throws Exception
    {
        CampaignMain campaign = server.getCampaign();
        MMClient alice = player("Alice"), bob = player("Bob");
        // Alice lists army mech 3 at a minimum of 1000 and bids 2000 on her own listing; the reply
        // to BM shows that the server has handled both lines.
        type(alice, "BM|sell|3|1000|5|big one");
        int atlas = auction(bob, "AS7-D");
        type(alice, "BM|bid|" + atlas + "|2000");
        type(alice, "BM");
        waitFor(() -> chat(alice).contains("Your Bids:"));
        type(bob, "BM|bid|" + atlas + "|1200");
        waitFor(() -> Integer.valueOf(1200).equals(bob.getMyBids().get(atlas)));
        MarketMech listing = (MarketMech) campaign.getMarket().getMechs().iterator().next();
        // Only Bob's bid is stored; the seller's own bid changed nothing.
        assertEquals(1, listing.getBids().size());

        type(bob, "BM|recall|" + atlas);
        waitFor(() -> chat(bob).contains("You've recalled your bid for #" + atlas));
        waitFor(() -> bob.getMyBids().isEmpty());
        // Recalling a bid costs 1 CBill (5000 to 4999) and removes it from the listing.
        assertEquals(4999, campaign.getPlayer("Bob").getMoney());
        assertTrue(listing.getBids().isEmpty());

        type(alice, "BM|recall|" + atlas);
        // The seller's recall takes the listing off every client and returns the mech: 4 mechs and
        // 4999 CBills again.
        waitFor(() -> chat(alice).contains("You've recalled Mek #" + atlas));
        waitFor(() -> bob.getBlackMarket().isEmpty());
        assertEquals(4999, campaign.getPlayer("Alice").getMoney());
        assertEquals(4, campaign.getPlayer("Alice").getMechs().size());

        // No auction has that id any more, and army index 9 does not exist, so both commands get
        // an error reply.
        type(alice, "BM|recall|" + atlas);
        waitFor(() -> chat(alice).contains("Could not find that auction."));
        type(alice, "BM|sell|9|1|1");
        waitFor(() -> chat(alice).contains("Wrong arguments."));

        // A listing with no producer and no comment reaches every client as well.
        CampMech locust = (CampMech) campaign.getPlayer("Alice").getMechs().firstElement();
        // Added on the server, not through a command; Bob must see it in the black market and
        // Alice among her own listings.
        campaign.getMarket().addMech(new MarketMech(null, locust.getPilot(), locust.getMech(), campaign.getPlayer("Alice"), 1,
                                                    locust.getMechFile(), 100, null, 0));
        waitFor(() -> bob.getBlackMarket().size() == 1 && alice.getMyBlackMarket().size() == 1);
    }
}
