package BeltaNo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A house of the campaign: its planets, its mechs by weight class, its members and those of them
 * who are logged in.
 */
public class House
{
    String name;
    String color;
    int money = 0;
    Vector planets = new Vector();
    /**
     * One Vector of CampMech for each weight class, 0 to 4.
     */
    Vector mechs = new Vector();
    Hashtable members = new Hashtable();
    Hashtable actMembers = new Hashtable();

    public House()
    {
        for (int i = 0; i < CampMech.WEIGHTCLASSES.length; i++)
            mechs.add(new Vector());
    }

    public House(String name, String color)
    {
        this();
        this.name = name;
        this.color = color;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHouseColor()
    {
        return color;
    }

    public String getColoredName()
    {
        return "<font color=\"" + color + "\">" + name + "</font>";
    }

    public Vector getPlanets()
    {
        return planets;
    }

    public Vector getMechs()
    {
        return mechs;
    }

    /**
     * Takes one mech of the weight class out of the house, or gives null when it has none.
     */
    public CampMech getMech(int weightclass)
    {
        Vector v = (Vector) mechs.elementAt(weightclass);
        return v.isEmpty() ? null : (CampMech) v.remove(0);
    }

    public void addMech(CampMech m)
    {
        ((Vector) mechs.elementAt(m.getWeightClass())).add(m);
    }

    public void addMoney(int amount)
    {
        money += amount;
    }

    /**
     * Name to CampaignPlayer of every member.
     */
    public Hashtable getMembers()
    {
        return members;
    }

    /**
     * Name to CampaignPlayer of the members who are logged in.
     */
    public Hashtable getActMembers()
    {
        return actMembers;
    }

    public boolean isLoggedIn(String name)
    {
        return actMembers.containsKey(name);
    }
}
