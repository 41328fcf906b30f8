package BeltaNo;

import java.util.Vector;

/**
 * An army of a player: lances of the player's mechs.
 */
public class Army
{
    Vector lances;

    public Army(Vector lances)
    {
        this.lances = lances;
    }

    /**
     * A copy with lances of its own, so that mechs taken out of the original stay in the copy.
     */
    public Army(Army army)
    {
        lances = new Vector();
        for (int i = 0; i < army.lances.size(); i++)
            lances.add(new Lance(new Vector(((Lance) army.lances.elementAt(i)).getMechs())));
    }

    public Vector getLances()
    {
        return lances;
    }

    /**
     * The mechs of all lances, in order.
     */
    public Vector getMechs()
    {
        Vector result = new Vector();
        for (int i = 0; i < lances.size(); i++)
            result.addAll(((Lance) lances.elementAt(i)).getMechs());
        return result;
    }

    public void remove(CampMech m)
    {
        for (int i = 0; i < lances.size(); i++)
            ((Lance) lances.elementAt(i)).getMechs().remove(m);
    }

    public int getBV()
    {
        int bv = 0;
        Vector mechs = getMechs();
        for (int i = 0; i < mechs.size(); i++)
            bv += ((CampMech) mechs.elementAt(i)).getMech().calculateBattleValue();
        return bv;
    }

    /**
     * Each mech counts as its weight class, so an assault mech counts 4.
     */
    public int getWeightedNumberOfMechs()
    {
        int result = 0;
        Vector mechs = getMechs();
        for (int i = 0; i < mechs.size(); i++)
            result += ((CampMech) mechs.elementAt(i)).getWeightClass();
        return result;
    }

    /**
     * What others see of the army: its lances and its BV rounded to 500.
     */
    public String getInaccurateDescription()
    {
        return lances.size() + " lance(s) of about " + Math.round(getBV() / 500.0) * 500 + " BV";
    }

    /**
     * Each mech with its number in the army, then the BV.
     */
    public String toString()
    {
        String result = "";
        Vector mechs = getMechs();
        for (int i = 0; i < mechs.size(); i++)
        {
            CampMech m = (CampMech) mechs.elementAt(i);
            result += "#" + i + " " + m.getMech().getName() + " " + m.getMech().getModel() + ", ";
        }
        return result + "BV " + getBV();
    }
}
