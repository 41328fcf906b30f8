/* Stand-in for the game engine (see README): a unit's pilot and his skills (lower is better). */
package megamek.common;

public class Pilot
{
    private final String name;
    private final int gunnery;
    private final int piloting;

    public Pilot(String name, int gunnery, int piloting)
    {
        this.name = name;
        this.gunnery = gunnery;
        this.piloting = piloting;
    }

    public String getName()
    {
        return name;
    }

    public int getGunnery()
    {
        return gunnery;
    }

    public int getPiloting()
    {
        return piloting;
    }
}
