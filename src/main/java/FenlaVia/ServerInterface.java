/*
 * Callbacks for pushing game state and the player and ghost lists.
 */
package FenlaVia;

import java.util.Vector;

public interface ServerInterface
{
    public void setGameState(String state);

    public void setPlayers(Vector v);
    public void setGhosts(Vector v);
}
