/*
 * Runs the server: a chat server whose "/comm" lines are decoded, matched to a command by prefix
 * and parsed under a lock on the campaign. It keeps the signed-on users with their addresses, the
 * list of games with the last game id, and the campaign, all used by the command objects. Outgoing
 * lines are encoded and sent as "/comm" messages. Each new user receives every existing game on
 * sign-on.
 */
package FenlaVia;

import BeltaNo.CampaignMain;
import BeltaNo.comm.BlackMarket;
import BeltaNo.comm.CampaignCommand;
import BeltaNo.comm.HouseStatus;
import BeltaNo.comm.Login;
import BeltaNo.comm.MechRaid;
import BeltaNo.comm.PlayerStatus;

import FenlaVia.comm.Command;
import FenlaVia.comm.TransportCodec;

import com.lyrisoft.chat.server.remote.ChatServer;
import com.lyrisoft.chat.server.remote.auth.Passwd;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The server program: the chat server, whose "/comm" lines go to the command named by their
 * prefix, the campaign and the games.
 */
public class MMServ extends ChatServer
{
    /**
     * Prefix of a line whose text the client shows in its chat.
     */
    public static final String CHAT = "CH";

    /**
     * Also the lock for command handling, the game list sent on sign-on, and sign-off, so these
     * never interleave.
     */
    CampaignMain campaign;
    Command.Table commands = new Command.Table();
    /**
     * Maps each signed-on user's name to its MMClientInfo; filled in signedOn and emptied in
     * signedOff, and read by getIP and sendGame.
     */
    Hashtable users = new Hashtable();
    MMGame.List games = new MMGame.List();
    /**
     * GameCommand raises it before each hosted game, so ids start at 1.
     */
    int lastGameId = 0;

    /**
     * Settings: PORT of the chat server and PASSWD, the password file.
     */
    public MMServ(Properties settings) throws IOException
    {
        // Integer.parseInt throws NumberFormatException when PORT is missing or not a number.
        super(Integer.parseInt(settings.getProperty("PORT")), new CustomPasswdAuthenticator(),
              CustomPasswdAuthenticator.REGISTERED);
        Passwd.setFile(settings.getProperty("PASSWD"));
        campaign = new CampaignMain(this);
        Login login = new Login(this);
        // Only Login goes into CampaignCommand's PublicCommands, as the same instance that the
        // table holds.
        CampaignCommand.PublicCommands.add(login);
        commands.add(login);
        commands.add(new HouseStatus(this));
        commands.add(new PlayerStatus(this));
        commands.add(new BlackMarket(this));
        commands.add(new MechRaid(this));
        commands.add(new GameCommand(this));
    }

    public static void main(String[] args) throws IOException
    {
        Properties settings = new Properties();
        // The settings file is the first argument, or else server.cfg in the working directory.
        InputStream in = new FileInputStream(args.length > 0 ? args[0] : "server.cfg");
        try
        {
            settings.load(in);
        }
        finally
        {
            in.close();
        }
        MMServ server = new MMServ(settings);
        server.start();
        System.out.println("Server listening on port " + server.getPort());
    }

    public CampaignMain getCampaign()
    {
        return campaign;
    }

    public MMClientInfo getUser(String name)
    {
        return (MMClientInfo) users.get(name);
    }

    public InetAddress getIP(String user)
    {
        return getUser(user).getIP();
    }

    /**
     * Sends a line of the campaign protocol to a signed-on user.
     */
    public void clientSend(String line, String user)
    {
        sendTo(user, "/comm\t" + TransportCodec.encode(line));
    }

    /**
     * Sends a game to every signed-on user.
     */
    void sendGame(MMGame game)
    {
        // Every signed-on user gets the game, whether or not they play in it.
        for (Enumeration e = users.keys(); e.hasMoreElements();)
            clientSend(GameCommand.toString(game), (String) e.nextElement());
    }

    protected void signedOn(String user, int access, InetAddress address)
    {
        users.put(user, new MMClientInfo(user, access, address));
        // The new user gets every existing game, so its table starts complete.
        synchronized (campaign)
        {
            for (Enumeration e = games.elements(); e.hasMoreElements();)
                clientSend(GameCommand.toString((MMGame) e.nextElement()), user);
        }
    }

    protected void signedOff(String user)
    {
        synchronized (campaign)
        {
            // The campaign logout and the removal from users happen together under the lock, so no
            // command runs between them.
            campaign.logout(user);
            users.remove(user);
        }
    }

    /**
     * The text before the first '|' picks the command, which parses the rest.
     */
    protected void commReceived(String user, String data)
    {
        Object decoded = TransportCodec.decode(data);
        if (!(decoded instanceof String))
            return;
        String line = (String) decoded;
        int bar = line.indexOf('|');
        // Trimmed, so " MR" still finds MR. For example, "MR|start|Terra|0" runs MR with
        // "start|Terra|0", and "MR" alone passes "".
        String prefix = (bar < 0 ? line : line.substring(0, bar)).trim();
        synchronized (campaign)
        {
            // Each command object is shared by all users. So reset and setUsername must run before
            // every parse, and the lock keeps another user's line from changing them midway.
            Command c = commands.get(prefix);
            if (c == null)
            {
                // Escaped because the client shows CH lines as HTML.
                clientSend(CHAT + "|Unknown command: " + ClientWrapper.escapeHTML(prefix), user);
                return;
            }
            c.reset();
            c.setUsername(user);
            c.parseArguments(bar < 0 ? "" : line.substring(bar + 1));
        }
    }
}
