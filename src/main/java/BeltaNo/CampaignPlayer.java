package BeltaNo;

import BeltaNo.Market.MarketBuyer;
import BeltaNo.Market.MarketSeller;

import java.util.Vector;

/**
 * A player of the campaign: house, money, experience, mech bays, mechs and armies.
 */
public class CampaignPlayer implements MarketBuyer, MarketSeller
{
    String name;
    House myHouse;
    int money;
    int experience;
    int bays;
    int mechsOnMarket = 0;
    Vector mechs = new Vector();
    Vector armies = new Vector();

    public CampaignPlayer() {}

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public House getMyHouse()
    {
        return myHouse;
    }

    public int getMoney()
    {
        return money;
    }

    public void setMoney(int money)
    {
        this.money = money;
    }

    public void addMoney(int amount)
    {
        money += amount;
    }

    public int getExperience()
    {
        return experience;
    }

    public void addExperience(int amount)
    {
        experience += amount;
    }

    public int getBays()
    {
        return bays;
    }

    public Vector getMechs()
    {
        return mechs;
    }

    public Vector getArmies()
    {
        return armies;
    }

    public void addMech(CampMech m)
    {
        mechs.add(m);
    }

    /**
     * Takes the mech out of the hangar and out of every army.
     */
    public void removeMech(CampMech m)
    {
        mechs.remove(m);
        for (int i = 0; i < armies.size(); i++)
            ((Army) armies.elementAt(i)).remove(m);
    }

    /**
     * A mech on the market keeps its bay until it is sold.
     */
    public boolean hasRoom(int weightclass)
    {
        return mechs.size() + mechsOnMarket < bays;
    }

    public void increaseMechsOnMarket()
    {
        mechsOnMarket++;
    }

    public void decreaseMechsOnMarket()
    {
        mechsOnMarket--;
    }

    /**
     * The armies whose BV is at least factor times the attacker's and at most the cap.
     */
    public Vector isAbleToDefendVs(int bv, double factor, int cap)
    {
        Vector result = new Vector();
        for (int i = 0; i < armies.size(); i++)
        {
            Army a = (Army) armies.elementAt(i);
            if (a.getBV() >= bv * factor && a.getBV() <= cap)
                result.add(a);
        }
        return result;
    }

    /**
     * name#house#money#experience#bays#mechs#armies: the mechs as CampMech.toString() split by
     * ';', the armies split by ';' into lances split by '/' of mech numbers split by ','.
     */
    public String toString()
    {
        String result = name + "#" + myHouse.getName() + "#" + money + "#" + experience + "#" + bays + "#";
        for (int i = 0; i < mechs.size(); i++)
            result += (i > 0 ? ";" : "") + mechs.elementAt(i);
        result += "#";
        for (int i = 0; i < armies.size(); i++)
        {
            Vector lances = ((Army) armies.elementAt(i)).getLances();
            result += (i > 0 ? ";" : "");
            for (int j = 0; j < lances.size(); j++)
            {
                Vector lance = ((Lance) lances.elementAt(j)).getMechs();
                result += (j > 0 ? "/" : "");
                for (int k = 0; k < lance.size(); k++)
                    result += (k > 0 ? "," : "") + mechs.indexOf(lance.elementAt(k));
            }
        }
        return result;
    }

    /**
     * Reads the form toString gives; the player belongs to house, which takes the name it gives.
     */
    public void fromString(String s, House house)
    {
        String[] f = s.split("#", -1);
        name = f[0];
        myHouse = house;
        house.setName(f[1]);
        money = Integer.parseInt(f[2]);
        experience = Integer.parseInt(f[3]);
        bays = Integer.parseInt(f[4]);
        mechs = new Vector();
        String[] mechItems = items(f[5], ";");
        for (int i = 0; i < mechItems.length; i++)
            mechs.add(CampMech.fromString(mechItems[i]));
        armies = new Vector();
        String[] armyItems = items(f[6], ";");
        for (int i = 0; i < armyItems.length; i++)
        {
            Vector lances = new Vector();
            String[] lanceItems = items(armyItems[i], "/");
            for (int j = 0; j < lanceItems.length; j++)
            {
                Vector lanceMechs = new Vector();
                String[] lanceMechItems = items(lanceItems[j], ",");
                for (int k = 0; k < lanceMechItems.length; k++)
                    lanceMechs.add(mechs.elementAt(Integer.parseInt(lanceMechItems[k])));
                lances.add(new Lance(lanceMechs));
            }
            armies.add(new Army(lances));
        }
    }

    static String[] items(String s, String separator)
    {
        return s.length() == 0 ? new String[0] : s.split(separator);
    }
}
