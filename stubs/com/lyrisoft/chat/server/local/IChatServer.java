/* Stand-in for the chat library (see README): the client's side of the connection to the chat server. */
package com.lyrisoft.chat.server.local;

import com.lyrisoft.chat.ICommands;

public interface IChatServer
{
    public void init();
    public boolean isConnected();
    public void send(ICommands command);
    public void joinRoom(String room, String password);
    public void requestUsersInRoomList(String room);
    public void sendPong(String user, String arg);
    public void signOff();
}
