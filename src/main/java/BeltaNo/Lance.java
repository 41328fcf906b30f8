package BeltaNo;

import java.util.Vector;

/**
 * A lance of an army: a few of the player's mechs.
 */
public class Lance
{
    Vector mechs;

    public Lance(Vector mechs)
    {
        this.mechs = mechs;
    }

    public Vector getMechs()
    {
        return mechs;
    }

    /**
     * The mean weight class of the lance's mechs, rounded; 0 for an empty lance.
     */
    public int getWeightClass()
    {
        if (mechs.isEmpty())
            return 0;
        int sum = 0;
        for (int i = 0; i < mechs.size(); i++)
            sum += ((CampMech) mechs.elementAt(i)).getWeightClass();
        return Math.round((float) sum / mechs.size());
    }
}
