/* Stand-in for the game engine (see README): what listens to a game; the stand-in has no game events to send. */
package megamek.common;

public interface GameListener
{
}
