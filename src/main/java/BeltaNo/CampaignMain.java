/*
 * Builds the campaign at construction from campaign.cfg and three data files, linking houses,
 * planets and players to each other. It then creates the market and schedules tick on a daemon
 * timer every TickTime seconds. Houses are read first because planets and players look them up by
 * name. Each player is held both in players and in his house's members. login and logout add and
 * remove him in the house's actMembers, and that drives activePlayers and so every status update
 * and broadcast.
 */
package BeltaNo;

import BeltaNo.Market.Market;
import BeltaNo.Tasks.Task;
import BeltaNo.event.StatusChangeEvent;
import BeltaNo.event.StatusChangeListener;
import BeltaNo.event.UserEvent;

import FenlaVia.MMServ;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The campaign: its settings and data from ./campaign/, the logged-in players, the black market and
 * the tasks, and a tick every TickTime seconds.
 */
public class CampaignMain implements StatusChangeListener
{
    MMServ server;
    Properties config = new Properties();
    Vector houses = new Vector();
    Vector planets = new Vector();
    Hashtable players = new Hashtable();
    Market market;
    Vector tasks = new Vector();
    int lastTaskId = 0;
    Random r = new Random();
    /**
     * The true flag makes the timer thread a daemon, so it does not keep the JVM running.
     */
    Timer timer = new Timer("campaign tick", true);

    public CampaignMain(MMServ server) throws IOException
    {
        this.server = server;
        InputStream in = new FileInputStream("./campaign/campaign.cfg");
        try
        {
            config.load(in);
        }
        finally
        {
            // Closing in finally releases the file even when load throws.
            in.close();
        }
        // houses.txt: name#color#mechs, planets.txt: name#owners#factory weight class,
        // players.txt: one CampaignPlayer.toString() a line
        Vector lines = lines("houses.txt");
        for (int i = 0; i < lines.size(); i++)
        {
            // The limit -1 keeps trailing empty fields. A house line with no mechs, "name#color#",
            // still has f[2] as "", which items turns into no mechs.
            String[] f = ((String) lines.elementAt(i)).split("#", -1);
            House h = new House(f[0], f[1]);
            String[] mechs = CampaignPlayer.items(f[2], ";");
            for (int j = 0; j < mechs.length; j++)
                h.addMech(CampMech.fromString(mechs[j]));
            houses.add(h);
        }
        lines = lines("planets.txt");
        for (int i = 0; i < lines.size(); i++)
        {
            String[] f = ((String) lines.elementAt(i)).split("#", -1);
            // Field 2 is the factory's weight class.
            Planet p = new Planet(f[0], new MechFactory(Integer.parseInt(f[2])));
            String[] owners = CampaignPlayer.items(f[1], ",");
            for (int j = 0; j < owners.length; j++)
            {
                // Owner names must equal the name of a house from houses.txt exactly. Otherwise h
                // is null and h.getPlanets() throws.
                House h = getHouse(owners[j]);
                p.getOwners().add(h);
                h.getPlanets().add(p);
            }
            planets.add(p);
        }
        lines = lines("players.txt");
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            CampaignPlayer p = new CampaignPlayer();
            // Field 1 of a player line names his house. fromString then sets the house's name to
            // that same field.
            House h = getHouse(line.split("#")[1]);
            p.fromString(line, h);
            players.put(p.getName(), p);
            h.getMembers().put(p.getName(), p);
        }
        market = new Market(this);
        // TickTime is in seconds. For example, 60 gives 60000 ms, and the first tick comes one
        // period after start. A missing key makes parseLong throw and stops the construction.
        long period = Long.parseLong(getConfig("TickTime")) * 1000;
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                try
                {
                    // A java.util.Timer task that throws cancels the timer. Catching here keeps
                    // one failed tick from stopping all later ticks.
                    tick();
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
            }
        }, period, period);
    }

    /**
     * The lines of a data file, leaving out empty ones and comments.
     */
    static Vector lines(String file) throws IOException
    {
        Vector result = new Vector();
        Iterator lines = Files.readAllLines(Paths.get("./campaign", file), StandardCharsets.UTF_8).iterator();
        while (lines.hasNext())
        {
            String line = (String) lines.next();
            // Only a line that begins with "//" before any spaces counts as a comment. "  // x" is
            // kept as data.
            if (line.trim().length() > 0 && !line.startsWith("//"))
                result.add(line.trim());
        }
        return result;
    }

    /**
     * The market's auctions, then the open tasks every getTaskTickTime() ticks; closed tasks are
     * logged to ./campaign/tasks.log and dropped. Then every logged-in player gets his status.
     */
    public synchronized void tick()
    {
        market.tick();
        market.WriteMarketStatistic();
        // Iterating a copy lets closed tasks be removed from tasks without the next task sliding
        // into the removed one's index and being skipped.
        Vector open = new Vector(tasks);
        for (int i = 0; i < open.size(); i++)
        {
            Task t = (Task) open.elementAt(i);
            // The && means only open tasks count ticks. For example, with getTaskTickTime() of 3,
            // doTickGain runs on the 3rd, 6th, ... tick that the task spends open.
            if (t.getStatus() == 0 && t.countTick())
            {
                String result = t.doTickGain();
                if (result.length() > 0)
                    doSendToAllActivePlayers(result, true);
            }
            // Checked after the tick step, so a task whose status is 4 by this point is logged and
            // dropped in the same pass.
            if (t.getStatus() == 4)
            {
                tasks.remove(t);
                try
                {
                    // CREATE with APPEND makes the log on first use and adds one line for each
                    // closed task. A write failure is only printed, and the task stays removed.
                    Files.write(Paths.get("./campaign/tasks.log"), (t.getLogEntry() + "\n").getBytes(StandardCharsets.UTF_8),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        Vector names = activePlayers();
        for (int i = 0; i < names.size(); i++)
            statusChanged(new UserEvent(this, "status", (String) names.elementAt(i)));
    }

    public void statusChanged(StatusChangeEvent e)
    {
        // The event itself decides what to do, given this campaign.
        e.processEvent(this);
    }

    /**
     * With chat, the text shows in the user's chat; otherwise it is a line of the campaign protocol.
     */
    public void toUser(String text, String user, boolean chat)
    {
        // A chat line is prefixed with MMServ.CHAT and '|'. A protocol line is sent as it is.
        server.clientSend(chat ? MMServ.CHAT + "|" + text : text, user);
    }

    public void doSendToAllActivePlayers(String text, boolean chat)
    {
        Vector names = activePlayers();
        for (int i = 0; i < names.size(); i++)
            toUser(text, (String) names.elementAt(i), chat);
    }

    /**
     * The names of the logged-in players of every house.
     */
    Vector activePlayers()
    {
        // Only names in a house's actMembers count, so a player is reached only between login and
        // logout.
        Vector result = new Vector();
        for (int i = 0; i < houses.size(); i++)
            result.addAll(((House) houses.elementAt(i)).getActMembers().keySet());
        return result;
    }

    public CampaignPlayer getPlayer(String name)
    {
        return (CampaignPlayer) players.get(name);
    }

    public boolean isLoggedIn(String name)
    {
        CampaignPlayer p = getPlayer(name);
        return p != null && p.getMyHouse().isLoggedIn(name);
    }

    public void login(String name)
    {
        // The name must be a known player, or getPlayer gives null and this throws. logout checks
        // for null instead.
        getPlayer(name).getMyHouse().getActMembers().put(name, getPlayer(name));
    }

    public void logout(String name)
    {
        if (getPlayer(name) != null)
            getPlayer(name).getMyHouse().getActMembers().remove(name);
    }

    public House getHouse(String name)
    {
        // Matching here is case-sensitive, while getPlanet ignores case.
        for (int i = 0; i < houses.size(); i++)
            if (((House) houses.elementAt(i)).getName().equals(name))
                return (House) houses.elementAt(i);
        return null;
    }

    public Planet getPlanet(String name)
    {
        for (int i = 0; i < planets.size(); i++)
            if (((Planet) planets.elementAt(i)).getName().equalsIgnoreCase(name))
                return (Planet) planets.elementAt(i);
        return null;
    }

    public Vector getHouses()
    {
        return houses;
    }

    public MMServ getServer()
    {
        return server;
    }

    public String getConfig(String key)
    {
        return config.getProperty(key);
    }

    public Random getR()
    {
        return r;
    }

    public Market getMarket()
    {
        return market;
    }

    public Vector getTasks()
    {
        return tasks;
    }

    public Task getTask(int id)
    {
        // Gives null once a task has been closed and dropped by tick.
        for (int i = 0; i < tasks.size(); i++)
            if (((Task) tasks.elementAt(i)).getID() == id)
                return (Task) tasks.elementAt(i);
        return null;
    }

    public int nextTaskId()
    {
        // Pre-increment makes the first id 1. The counter starts at 0 with each new CampaignMain.
        return ++lastTaskId;
    }
}
