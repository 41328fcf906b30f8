package BeltaNo;

import java.util.Vector;

/**
 * A planet, the houses that own it and its mech factory.
 */
public class Planet
{
    String name;
    Vector owners = new Vector();
    MechFactory mf;

    public Planet(String name, MechFactory mf)
    {
        this.name = name;
        this.mf = mf;
    }

    public String getName()
    {
        return name;
    }

    public Vector getOwners()
    {
        return owners;
    }

    public MechFactory getMF()
    {
        return mf;
    }

    /**
     * The houses that own the planet, other than the attacker's.
     */
    public Vector getDefenders(House attacker)
    {
        Vector result = new Vector(owners);
        result.remove(attacker);
        return result;
    }
}
