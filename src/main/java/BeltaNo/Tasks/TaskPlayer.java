package BeltaNo.Tasks;

import BeltaNo.Army;
import BeltaNo.CampMech;
import BeltaNo.CampaignPlayer;

import java.util.Vector;

/**
 * A player in a task, with the army he brought and, once he has reported, his result and the mechs
 * he lost.
 */
public class TaskPlayer
{
    CampaignPlayer player;
    Army army;
    boolean attacker;
    String result;
    Vector lostMechs = new Vector();

    TaskPlayer(CampaignPlayer player, Army army, boolean attacker)
    {
        this.player = player;
        this.army = new Army(army);
        this.attacker = attacker;
    }

    public CampaignPlayer getPlayer()
    {
        return player;
    }

    /**
     * The army as it went into the task; mechs lost later stay in it.
     */
    public Army getArmy()
    {
        return army;
    }

    public boolean isAttacker()
    {
        return attacker;
    }

    /**
     * "win", "loss" or "draw"; null before the player has reported.
     */
    public String getResult()
    {
        return result;
    }

    public Vector getLostMechs()
    {
        return lostMechs;
    }

    /**
     * Takes the lost mechs out of the player's hangar and armies.
     */
    public void calc()
    {
        for (int i = 0; i < lostMechs.size(); i++)
            player.removeMech((CampMech) lostMechs.elementAt(i));
    }
}
