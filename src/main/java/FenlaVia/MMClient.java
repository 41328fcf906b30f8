/*
 * Runs the client: it reads its settings, builds the main window and one command per prefix,
 * connects through ClientWrapper and, once signed on, sends the campaign login from its own
 * thread. Lines from the server pass through doParseDataInput to a waiting chat listener or to the
 * registered command. The reply code then calls back here to add chat text, redraw the status or
 * market views, or store games. The player, the black market tables and the games list live here
 * and are read by the commands and the window.
 */
package FenlaVia;

import BeltaNo.CampMech;
import BeltaNo.CampaignPlayer;
import BeltaNo.Market.MarketMech;
import BeltaNo.comm.BlackMarket;
import BeltaNo.comm.HouseStatus;
import BeltaNo.comm.Login;
import BeltaNo.comm.MechRaid;
import BeltaNo.comm.PlayerStatus;

import FenlaVia.comm.ChatListener;
import FenlaVia.comm.Command;
import FenlaVia.comm.SerializedEventObject;
import FenlaVia.comm.TransportCodec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import megamek.common.GameListener;

/**
 * The client program: signs on to the chat server, logs into the campaign and shows chat, status,
 * black market and games in its main window.
 */
public class MMClient implements GameListener
{
    public String myName;
    public MainFrame frame;
    Properties config;
    ClientWrapper wrapper;
    /**
     * One command object per prefix; doParseDataInput falls back to these when no listener waits
     * for the prefix.
     */
    Command.Table commands = new Command.Table();
    /**
     * Listeners are checked before the command table, so a listener waiting on a prefix receives
     * that reply instead of the command.
     */
    Vector chatListeners = new Vector();
    CampaignPlayer player = new CampaignPlayer();
    /**
     * Auctions by id. fireMarketChanged shows them in key order and marks those whose ids are also
     * keys of myBlackMarket or myBids; myBids holds the bid shown for each id.
     */
    Hashtable blackMarket = new Hashtable();
    Hashtable myBlackMarket = new Hashtable();
    Hashtable myBids = new Hashtable();
    /**
     * The same list the games table shows; here it is changed only on the event thread, through
     * addGame.
     */
    MMGame.List games = new MMGame.List();

    /**
     * Settings: NAME, PASSWORD, SERVERIP and SERVERPORT.
     */
    public MMClient(Properties config)
    {
        this.config = config;
        // The frame is built before the commands and the connection because replies write into it;
        // its constructor already reads games, which the field initializer has set.
        frame = new MainFrame(this);
        commands.add(new Login(this));
        commands.add(new HouseStatus(this));
        commands.add(new PlayerStatus(this));
        commands.add(new BlackMarket(this));
        commands.add(new MechRaid(this));
        commands.add(new GameCommand(this));
        commands.add(new SerializedEventObject(this));
        // Created last. Integer.parseInt throws NumberFormatException when SERVERPORT is missing
        // or not a number.
        wrapper = new ClientWrapper(this, getConfigParam("SERVERIP"), Integer.parseInt(getConfigParam("SERVERPORT")));
    }

    public static void main(String[] args) throws IOException
    {
        Properties config = new Properties();
        // The settings file is the first argument, or else client.cfg in the working directory.
        InputStream in = new FileInputStream(args.length > 0 ? args[0] : "client.cfg");
        try
        {
            config.load(in);
        }
        finally
        {
            in.close();
        }
        MMClient client = new MMClient(config);
        client.frame.setVisible(true);
        client.start();
    }

    /**
     * Signs on; once the server has acknowledged, logs into the campaign off the connection's thread.
     */
    public void start()
    {
        wrapper.signOn();
        // On its own thread, so start returns without waiting for the sign-on.
        new Thread("login")
        {
            public void run()
            {
                try
                {
                    // Waits at most 100 times 100 ms, about ten seconds, for myName to be set, and
                    // stops early if the connection drops. Without a name, no login is sent.
                    for (int i = 0; i < 100 && myName == null && wrapper.isConnected(); i++)
                        Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                if (myName == null)
                    return;
                Login login = new Login(MMClient.this);
                login.send(true);
                // A failed login is also shown in a dialog, on the event thread through
                // showErrorWindow.
                if (!login.isOK())
                    showErrorWindow(login.getErrorMessage());
            }
        }.start();
    }

    public String getConfigParam(String key)
    {
        return config.getProperty(key);
    }

    public void showErrorWindow(final String message)
    {
        // The dialog is opened on the event thread because callers such as the login thread run
        // off it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public void addToChat(String html)
    {
        frame.chat.append(html);
    }

    /**
     * Sends a line of the campaign protocol to the server.
     */
    public void serverSend(String line)
    {
        wrapper.println(line);
    }

    /**
     * A /comm line from the server: chat text, or the answer for a listener waiting for its prefix,
     * else for the client's command of that prefix.
     */
    public void doParseDataInput(String data)
    {
        // Anything that does not decode to a String is dropped.
        Object decoded = TransportCodec.decode(data);
        if (!(decoded instanceof String))
            return;
        String line = (String) decoded;
        // The prefix is the text before the first '|', or the whole line if it has none;
        // "GAME|Open|..." gives "GAME".
        String prefix = (line.indexOf('|') < 0) ? line : line.substring(0, line.indexOf('|'));
        if (prefix.equals(MMServ.CHAT))
        {
            // Chat lines drop "CH|" and go to the chat as HTML.
            addToChat(line.substring(prefix.length() + 1));
            return;
        }
        Command command = null;
        // Locked on the Vector, whose own add and remove lock the same object, so no listener is
        // added or removed during the scan. The first match wins.
        synchronized (chatListeners)
        {
            for (Iterator i = chatListeners.iterator(); i.hasNext() && command == null;)
            {
                Command c = (Command) i.next();
                if (c.getPrefix().equals(prefix))
                    command = c;
            }
        }
        if (command == null)
            command = commands.get(prefix);
        // A prefix with neither a listener nor a command is ignored.
        if (command != null)
            command.parseReply(line);
    }

    public void addChatListener(ChatListener listener)
    {
        chatListeners.add(listener);
    }

    public void removeChatListener(ChatListener listener)
    {
        chatListeners.remove(listener);
    }

    public CampaignPlayer getPlayer()
    {
        return player;
    }

    public void firePlayerChanged()
    {
        String html = "<h2>" + ClientWrapper.escapeHTML(player.getName()) + "</h2>House: "
                + ClientWrapper.escapeHTML(player.getMyHouse().getName()) + "<br>Money: " + player.getMoney()
                + " CBills<br>Experience: " + player.getExperience() + "<br>Mech bays: " + player.getBays()
                + "<h3>Mechs</h3>";
        // Mech numbers are positions in the player's mech list. Army numbers are positions in
        // getArmies, the index that MR's start and defend take.
        Vector mechs = player.getMechs();
        for (int i = 0; i < mechs.size(); i++)
        {
            CampMech m = (CampMech) mechs.elementAt(i);
            html += "#" + i + " " + m.getMech().getName() + " " + m.getMech().getModel() + " [" + m.getPilot().getGunnery()
                    + "/" + m.getPilot().getPiloting() + "]<br>";
        }
        html += "<h3>Armies</h3>";
        for (int i = 0; i < player.getArmies().size(); i++)
            html += "Army " + i + ": " + player.getArmies().elementAt(i) + "<br>";
        frame.showStatus(html);
    }

    /**
     * Lists the auctions by id, marking the player's own listings and bids.
     */
    public void fireMarketChanged()
    {
        String html = "<h2>Black Market</h2>";
        // Copying into a TreeMap orders the auctions by key.
        for (Iterator i = new TreeMap(blackMarket).values().iterator(); i.hasNext();)
        {
            MarketMech m = (MarketMech) i.next();
            Integer id = new Integer(m.getID());
            if (myBlackMarket.containsKey(id))
                html += "<b>[your listing]</b> ";
            if (myBids.containsKey(id))
                html += "<b>[your bid: " + myBids.get(id) + "]</b> ";
            html += m.getInfo(m.getAveragePrice());
        }
        frame.showMarket(html);
    }

    public Hashtable getBlackMarket()
    {
        return blackMarket;
    }

    public Hashtable getMyBlackMarket()
    {
        return myBlackMarket;
    }

    public Hashtable getMyBids()
    {
        return myBids;
    }

    /**
     * A game from the server goes into the games table, in place of the one with its id.
     */
    void addGame(final MMGame game)
    {
        // Runs on the event thread so the list isn't changed while the table is drawing it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                games.add(game);
                frame.gamesModel.refreshModel();
            }
        });
    }

    /**
     * Joins a game with the player's mechs; the host of the game forwards its events. The server
     * counts the player in once the engine's client has connected.
     */
    void joinGame(final MMGame game)
    {
        // The host flag is true when the game's player name is this client's name. The mechs go in
        // as a new Vector, so later changes to the player's list don't alter it.
        new ClientThread(game.getUID(), myName, game.getIp(), game.getPort(), this,
                         game.getPlayerName().equals(myName), new Vector(player.getMechs()))
        {
            public void run()
            {
                // ClientThread's run goes first. The join is sent only if its client field is set
                // afterwards, so a failed connection is never counted in.
                super.run();
                if (client != null)
                    serverSend(GameCommand.prefix + "|join|" + game.getUID());
            }
        }.start();
    }

    /**
     * The engine's window of a game was closed.
     */
    public void closingGame(String gameid)
    {
        // On the server, a leave removes the player from the game and closes the game when that
        // player is its host.
        serverSend(GameCommand.prefix + "|leave|" + gameid);
    }
}
