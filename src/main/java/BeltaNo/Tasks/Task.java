package BeltaNo.Tasks;

import BeltaNo.Army;
import BeltaNo.CampMech;
import BeltaNo.CampaignMain;
import BeltaNo.CampaignPlayer;
import BeltaNo.Lance;
import BeltaNo.Planet;

import java.util.Vector;

import megamek.common.Pilot;

/**
 * A task that a player (the actor) starts against a planet with one of his armies; other players
 * join it, play it out and report. Its settings are the campaign's, named after the task (for a
 * MechRaid: MechRaidCap, MechRaidPenalty, ...).
 */
public abstract class Task
{
    protected CampaignMain myCampaign;
    protected Planet Target;
    /**
     * 0 open, 1-2 running, 3 result given, 4 closed.
     */
    protected int status = 0;
    /**
     * The first result reported.
     */
    protected String ActResult;
    CampaignPlayer actor;
    String name;
    int id;
    Vector players = new Vector();
    Vector salvaged = new Vector();
    int ticks = 0;

    public Task(CampaignPlayer actor, Planet target, String name, Army army, int id, CampaignMain main)
    {
        this.actor = actor;
        this.Target = target;
        this.name = name;
        this.id = id;
        this.myCampaign = main;
        players.add(new TaskPlayer(actor, army, true));
    }

    public abstract int getTaskTickTime();

    /**
     * Counts a campaign tick of the task; true on every getTaskTickTime()-th since it started.
     */
    public boolean countTick()
    {
        return ++ticks % getTaskTickTime() == 0;
    }

    /**
     * What an open task does every getTaskTickTime() ticks; the text goes to every logged-in player.
     */
    public abstract String doTickGain();

    public abstract int getNumberOfPlayers();

    public abstract String getTaskInfo(boolean accurate);

    public abstract void switchToConfirmed();

    public abstract String getLogEntry();

    public abstract double getFactor();

    public CampaignPlayer getActor()
    {
        return actor;
    }

    public TaskPlayer getAttacker()
    {
        return (TaskPlayer) players.elementAt(0);
    }

    public TaskPlayer getDefender(int i)
    {
        return (TaskPlayer) players.elementAt(i + 1);
    }

    public Vector getAllPlayers()
    {
        return players;
    }

    public TaskPlayer getTaskPlayer(String name)
    {
        for (int i = 0; i < players.size(); i++)
            if (((TaskPlayer) players.elementAt(i)).getPlayer().getName().equals(name))
                return (TaskPlayer) players.elementAt(i);
        return null;
    }

    public Vector getPlayersWhich(String result)
    {
        Vector v = new Vector();
        for (int i = 0; i < players.size(); i++)
            if (result.equals(((TaskPlayer) players.elementAt(i)).getResult()))
                v.add(players.elementAt(i));
        return v;
    }

    public boolean isWinner(TaskPlayer p)
    {
        return "win".equals(p.getResult());
    }

    public int getID()
    {
        return id;
    }

    public Planet getTarget()
    {
        return Target;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void stopTask()
    {
        status = 4;
    }

    /**
     * Adds a defender; the task runs once it has all its players.
     */
    public void addDefender(CampaignPlayer p, Army army)
    {
        players.add(new TaskPlayer(p, army, false));
        if (players.size() >= getNumberOfPlayers())
            status = 1;
    }

    /**
     * A player's result and lost mechs. Once every player has reported and one win stands against
     * losses, or all say draw, the task is confirmed.
     */
    public void report(TaskPlayer p, String result, Vector lost)
    {
        p.result = result;
        p.lostMechs = lost;
        if (status < 3)
        {
            status = 3;
            ActResult = result;
        }
        int wins = getPlayersWhich("win").size(), losses = getPlayersWhich("loss").size(), draws = getPlayersWhich("draw").size();
        if (wins + losses + draws < players.size())
            return;
        if ((wins == 1 && losses == players.size() - 1) || draws == players.size())
            switchToConfirmed();
        else
            for (int i = 0; i < players.size(); i++)
                myCampaign.toUser("The reports for task #" + id + " don't agree. Report again.",
                                  ((TaskPlayer) players.elementAt(i)).getPlayer().getName(), true);
    }

    /**
     * The highest army BV a defender may bring.
     */
    public int getCap()
    {
        return Integer.parseInt(myCampaign.getConfig(name + "Cap"));
    }

    /**
     * The heaviest weight class among the attacker's lances.
     */
    public int getWeightModifier()
    {
        int result = 0;
        Vector lances = getAttacker().getArmy().getLances();
        for (int i = 0; i < lances.size(); i++)
            result = Math.max(result, ((Lance) lances.elementAt(i)).getWeightClass());
        return result;
    }

    public int getWeightedNumberOfMechsInvolved()
    {
        int result = 0;
        for (int i = 0; i < players.size(); i++)
            result += ((TaskPlayer) players.elementAt(i)).getArmy().getWeightedNumberOfMechs();
        return result;
    }

    public int getTotalMechsLost()
    {
        int result = 0;
        for (int i = 0; i < players.size(); i++)
            result += ((TaskPlayer) players.elementAt(i)).getLostMechs().size();
        return result;
    }

    /**
     * Each chance succeeds with percent and takes one of the mechs that from lost (that anyone lost
     * when from is null); a mech is salvaged once only.
     */
    public Vector salvageFromPlayer(int chances, int percent, TaskPlayer from)
    {
        Vector pool = new Vector();
        for (int i = 0; i < players.size(); i++)
            if (from == null || players.elementAt(i) == from)
                pool.addAll(((TaskPlayer) players.elementAt(i)).getLostMechs());
        pool.removeAll(salvaged);
        Vector result = new Vector();
        for (int i = 0; i < chances && pool.size() > 0; i++)
        {
            if (myCampaign.getR().nextInt(100) < percent)
            {
                Object m = pool.remove(myCampaign.getR().nextInt(pool.size()));
                salvaged.add(m);
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Salvages from every lost mech for the player to.
     */
    public void doSalvage(int chances, int percent, TaskPlayer to)
    {
        Vector salvage = salvageFromPlayer(chances, percent, null);
        for (int i = 0; i < salvage.size(); i++)
        {
            CampMech m = (CampMech) salvage.elementAt(i);
            to.getPlayer().addMech(m);
            myCampaign.toUser("Your techs managed to salvage a fully intact: " + m.getMech().getModel(), to.getPlayer().getName(), true);
        }
    }

    /**
     * Each pilot of p's army who came back gains one experience a kill, and one more for a win; at
     * PilotLevelUpExp his gunnery gets one better.
     */
    public void checkAndLvlUpPilots(Vector kills, TaskPlayer p, boolean won)
    {
        int step = Integer.parseInt(myCampaign.getConfig("PilotLevelUpExp"));
        Vector mechs = p.getArmy().getMechs();
        for (int i = 0; i < mechs.size(); i++)
        {
            CampMech m = (CampMech) mechs.elementAt(i);
            if (p.getLostMechs().contains(m))
                continue;
            m.setExperience(m.getExperience() + kills.size() + (won ? 1 : 0));
            Pilot pilot = m.getPilot();
            if (m.getExperience() >= step && pilot.getGunnery() > 0)
            {
                m.setExperience(m.getExperience() - step);
                m.setPilot(new Pilot(pilot.getName(), pilot.getGunnery() - 1, pilot.getPiloting()));
                myCampaign.toUser("The pilot of your " + m.getMech().getModel() + " now has gunnery " + (pilot.getGunnery() - 1) + ".",
                                  p.getPlayer().getName(), true);
            }
        }
    }

    /**
     * Fines a player who could have defended the target and did not.
     */
    public void PunishForNotDefending(CampaignPlayer p)
    {
        int fine = Integer.parseInt(myCampaign.getConfig(name + "Penalty"));
        p.addMoney(-fine);
        myCampaign.toUser("You did not defend " + Target.getName() + " against " + actor.getName() + " and were fined " + fine + " CBills.",
                          p.getName(), true);
    }
}
