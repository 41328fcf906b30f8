/*
 * Carries out the campaign's black-market command. Once CampaignCommand's parsing reports no
 * error, it dispatches on the first '|' field to sell, bid, recall or list. An empty or "list"
 * command chats the market's auctions (all when no tick limit is given) followed by the player's
 * bids. Any bad number, missing field or unknown subcommand is answered with the same error reply.
 * On the client, a reply is shown in chat.
 */
package BeltaNo.comm;

import BeltaNo.CampMech;
import BeltaNo.CampaignPlayer;
import BeltaNo.Market.Bid;
import BeltaNo.Market.Market;
import BeltaNo.Market.MarketMech;
import BeltaNo.event.UserEvent;

import FenlaVia.MMClient;
import FenlaVia.MMServ;

/**
 * The black market: "BM|sell|mech#|minimum bid|ticks|comment", "BM|bid|auction id|amount",
 * "BM|recall|auction id", and "BM" or "BM|list|ticks" for the auctions with at most that many
 * ticks left (0 for all) and the player's bids.
 */
public class BlackMarket extends CampaignCommand {
    public static final String prefix = "BM";

    public BlackMarket(MMClient client) {
        super(prefix);
        setClient(client);
    }

    public BlackMarket(MMServ server) {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String s) {
        super.parseArguments(s);
        if (hasError())
            return;
        CampaignPlayer p = myCampaign.getPlayer(Username);
        Market market = myCampaign.getMarket();
        // The limit 5 keeps any '|' inside the sell comment. For example, "sell|2|1000|5|a|b"
        // gives args[4] = "a|b".
        String[] args = s.split("\\|", 5);
        try
        {
            if (args[0].equals("sell"))
            {
                // The number is the mech's place in the player's hangar, counted from 0. An
                // out-of-range number throws ArrayIndexOutOfBoundsException, which is caught
                // below.
                CampMech m = (CampMech) p.getMechs().elementAt(Integer.parseInt(args[1]));
                int minbid = Integer.parseInt(args[2]);
                int ticks = Integer.parseInt(args[3]);
                // Every number is parsed before this line, so a malformed sell leaves the hangar
                // and armies unchanged. Removal also takes the mech out of every army.
                p.removeMech(m);
                market.addMech(new MarketMech(m.getProducer(), m.getPilot(), m.getMech(), p, ticks, m.getMechFile(),
                                              minbid, args.length > 4 ? args[4] : "", m.getExperience()));
                // Sends the seller his updated status, since his hangar has changed.
                myCampaign.statusChanged(new UserEvent(this, "status", Username));
            }
            else if (args[0].equals("bid"))
                market.addBid(Integer.parseInt(args[1]), new Bid(Integer.parseInt(args[2]), p));
            else if (args[0].equals("recall"))
            {
                market.recall(Integer.parseInt(args[1]), p);
                // The recall also changes what the player holds, so he gets a fresh status.
                myCampaign.statusChanged(new UserEvent(this, "status", Username));
            }
            else if (args[0].equals("list") || args[0].equals(""))
                myCampaign.toUser(market.getInfo(args.length > 1 ? Integer.parseInt(args[1]) : 0) + market.getBidsFor(Username),
                                  Username, true);
            else
                clientSend(prefix + "|E|2");
        }
        catch (NumberFormatException e)
        {
            // A non-numeric field gets the same reply as an unknown subcommand.
            clientSend(prefix + "|E|2");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            clientSend(prefix + "|E|2");
        }
    }

    public void parseReplyArgs(String s) {
        // The base class decides whether the reply is an error. Either way the text goes to the
        // chat.
        myClient.addToChat(hasError() ? getErrorMessage() : s);
    }
}
