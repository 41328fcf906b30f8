/*
 * Wraps an engine unit read from a BLK file together with the campaign's producer, pilot and pilot
 * experience, and turns it to and from one colon-separated line. fromString reads the unit through
 * the two-argument constructor, then replaces the default pilot and sets the experience.
 * getWeightClass maps tonnage to a class from 0 to 4, and that class indexes both WEIGHTCLASSES
 * and PRICES.
 */
package BeltaNo;

import java.io.IOException;
import java.io.UncheckedIOException;

import megamek.common.BLKMechFile;
import megamek.common.Entity;
import megamek.common.Pilot;

/**
 * A mech of the campaign: the engine's unit, read from its file in ./data/mechfiles/blk/, its
 * producer, its pilot and the pilot's experience.
 */
public class CampMech
{
    static final String[] WEIGHTCLASSES = {"Unknown", "Light", "Medium", "Heavy", "Assault"};
    static final int[] PRICES = {0, 500, 1000, 1500, 2000};

    Entity mech;
    String producer;
    String mechfile;
    /**
     * Gunnery 4 and piloting 5 stay only until fromString or setPilot replaces the pilot.
     */
    Pilot pilot = new Pilot("", 4, 5);
    int experience = 0;

    public CampMech(String producer, String mechfile)
    {
        // The unit is read before any field is set, so a missing or unreadable file fails the
        // construction.
        this(read(mechfile), producer, mechfile);
    }

    public CampMech(Entity mech, String producer, String mechfile)
    {
        this.mech = mech;
        this.producer = producer;
        this.mechfile = mechfile;
    }

    static Entity read(String mechfile)
    {
        try
        {
            return new BLKMechFile("./data/mechfiles/blk/" + mechfile).getEntity();
        }
        catch (IOException e)
        {
            // Wrapping the IOException lets fromString and the constructors do without a throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the form toString gives.
     */
    public static CampMech fromString(String s)
    {
        // Fields are file, producer, gunnery, piloting, experience. For example, "a.blk:H:3:4:2"
        // gives file a.blk, producer H, gunnery 3, piloting 4 and experience 2. The constructor
        // takes the producer first, so fields 1 and 0 swap. Neither text may contain ':'.
        String[] f = s.split(":");
        CampMech m = new CampMech(f[1], f[0]);
        m.setPilot(new Pilot("", Integer.parseInt(f[2]), Integer.parseInt(f[3])));
        m.setExperience(Integer.parseInt(f[4]));
        return m;
    }

    /**
     * mechfile:producer:gunnery:piloting:experience, as the campaign's data holds a mech.
     */
    public String toString()
    {
        return mechfile + ":" + producer + ":" + pilot.getGunnery() + ":" + pilot.getPiloting() + ":" + experience;
    }

    public Entity getMech()
    {
        return mech;
    }

    public String getMechFile()
    {
        return mechfile;
    }

    public String getProducer()
    {
        return producer;
    }

    public Pilot getPilot()
    {
        return pilot;
    }

    public void setPilot(Pilot pilot)
    {
        this.pilot = pilot;
    }

    public int getExperience()
    {
        return experience;
    }

    public void setExperience(int experience)
    {
        this.experience = experience;
    }

    /**
     * 1 light (up to 35 tons), 2 medium (55), 3 heavy (75), 4 assault (100), else 0.
     */
    public int getWeightClass()
    {
        // Each bound is inclusive. For example, 35 tons is class 1 and 40 tons is class 2.
        // Anything over 100 tons gives 0, which indexes "Unknown" and a price of 0.
        if (mech.getWeight() <= 35) return 1;
        if (mech.getWeight() <= 55) return 2;
        if (mech.getWeight() <= 75) return 3;
        if (mech.getWeight() <= 100) return 4;
        return 0;
    }

    public static String getWeightClassDesc(int weightclass)
    {
        // weightclass must be 0 to 4, or the array index throws.
        return WEIGHTCLASSES[weightclass];
    }

    public static int getPrice(int weightclass)
    {
        return PRICES[weightclass];
    }
}
