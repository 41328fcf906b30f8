/* Stand-in for the game engine (see README): a unit as its file describes it, with its owner and crew. */
package megamek.common;

public class Entity
{
    private final String name;
    private final String model;
    private final float weight;
    private final int battleValue;
    private Player owner;
    public Pilot crew;

    public Entity(String name, String model, float weight, int battleValue)
    {
        this.name = name;
        this.model = model;
        this.weight = weight;
        this.battleValue = battleValue;
    }

    public void setOwner(Player owner)
    {
        this.owner = owner;
    }

    public String getName()
    {
        return name;
    }

    public String getModel()
    {
        return model;
    }

    /** Tons. */
    public float getWeight()
    {
        return weight;
    }

    public int calculateBattleValue()
    {
        return battleValue;
    }
}
