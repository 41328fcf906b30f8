package FenlaVia.event;

import FenlaVia.MMClient;

/**
 * A change that the server sends to clients, serialized; the client applies it to itself.
 */
public interface ClientEvent
{
    public void processEvent(MMClient client);
}
