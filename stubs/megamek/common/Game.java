/* Stand-in for the game engine (see README): the game the client is in; only its phase. */
package megamek.common;

public class Game
{
    /** The lounge, where units are added before the battle. */
    public static final int PHASE_LOUNGE = 1;

    public int phase = -1;
}
