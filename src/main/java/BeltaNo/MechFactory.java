package BeltaNo;

/**
 * A planet's mech factory, which builds mechs of one weight class.
 */
public class MechFactory
{
    int weightclass;

    public MechFactory(int weightclass)
    {
        this.weightclass = weightclass;
    }

    public int getWeightclass()
    {
        return weightclass;
    }
}
