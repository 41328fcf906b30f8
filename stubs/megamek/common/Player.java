/* Stand-in for the game engine (see README): a player of a game. */
package megamek.common;

public class Player
{
    private final String name;

    public Player(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
