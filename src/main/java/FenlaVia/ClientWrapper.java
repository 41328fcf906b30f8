/*
 * Adapts the chat library's client to MMClient: it sets up a local server interface, signs on with
 * the configured name, joins the main room and keeps the chat panel's user list in step with room
 * callbacks. Outgoing text goes through processInput, which runs a few known slash commands
 * locally and sends everything else as encoded /comm messages, while incoming /comm data reaches
 * MMClient through commMessage. The constructor must run before signOn; ackSignon then joins main,
 * and ackJoinRoom asks for that room's users.
 */
package FenlaVia;

import FenlaVia.comm.TransportCodec;
import FenlaVia.comm.client.SignOn;

import com.lyrisoft.chat.ICommands;
import com.lyrisoft.chat.Translator;
import com.lyrisoft.chat.client.Client;
import com.lyrisoft.chat.client.UserCommands;
import com.lyrisoft.chat.server.local.ChatServerLocal;
import com.lyrisoft.chat.server.local.CommandProcessorLocal;
import com.lyrisoft.chat.server.local.IChatServer;

import java.applet.Applet;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public	class ClientWrapper extends Client
{
    protected MMClient myClient;

    /**
     * Commands here run locally instead of being sent as /comm; only presence matters, and the
     * stored value is empty.
     */
    Hashtable knownCommands=new Hashtable();
    /**
     * Key for storing this instance as an attribute.
     */
    public final	static String KEY = "client_wrapper";
    Date connectionTime;

    public ClientWrapper(MMClient  client, String host, int port)
    {
        super();

        // Installed first so that init and signOn have an interface to use; signOn later casts it
        // back to ChatServerLocal.
        super._serverInterface = new ChatServerLocal(host, port, this);
        myClient=client;
        System.out.println("Starting");

        knownCommands.put("/register","");


        CommandProcessorLocal commandProcessor = null;

        // Set to the working directory before the property files below are loaded.
        System.setProperty("NFC_HOME",".");
        setAttribute(KEY, this);
        // Missing command processor or user command properties end the process with exit code 1,
        // as does any other exception thrown while loading.
        try
        {
            Properties p = getProperties("commandProcessors.properties");
            if (p == null)
                throw new Exception("Could not load commandProcessors.properties");
            commandProcessor = new CommandProcessorLocal(p);
            p = getProperties("userCommands.properties");
            if (p == null)
                throw new Exception("Could not load userCommands.properties");
            super._userCommands = new UserCommands(p);
            p = getProperties("messages.properties");
            initTranslator(p);
        } catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }
        setAttribute("userCommands", super._userCommands);
        setAttribute("commandProcessor", commandProcessor);
        init();

    }
    public void connectionLost()
    {
        // After a deliberate signOff the flag suppresses the Connection Lost error; signOn clears
        // it again.
        if (!signOff)
            generalError("Connection Lost");
    }
    public void init()
    {
        System.out.println("Initing");
        super._serverInterface.init();
    }
    public void roomList(String[] roomList) {}
    public void generalError(String message)
    {
        myClient.showErrorWindow(message);//show error
    }
    public void messageFromUser(String user, String room, String msg) {}
    public void messageFromUserPrivate(String user, String msg) {}
    public void generalMessage(String msg)
    {
        myClient.addToChat("<font color=\"red\">"+escapeHTML(msg)+"</font>");
    }
    public void commMessage(String msg)
    {
        myClient.doParseDataInput(msg);
    }

    public void ackSignon(String myname)
    {
        System.out.println("Signon acknowledged");
        // Keeps the name the server acknowledged, then joins main, whose ackJoinRoom requests that
        // room's user list.
        myClient.myName=myname;//init name
        connectionTime =  new Date();
        super._serverInterface.joinRoom("main", null);
    }
    public void	globalUserList(String[]	users) {}
    public IChatServer getServerInterface()
    {
        return super._serverInterface;
    }

    protected static void initTranslator(Properties p)
    {
        Translator.init(p);
    }
    public void processInput(final String room, final String s)
    {
        try
        {
            // The command word comes from the text after the first |, if any: for /register bob pw
            // it is /register, for PS|x it is x, and text after a second | is ignored. Empty input
            // throws at nextToken and is only printed.
            StringTokenizer st=new StringTokenizer(s,"|");
            String line=st.nextToken();
            if(st.hasMoreTokens()) line=st.nextToken();
            StringTokenizer st2=new StringTokenizer(line);
            String type=st2.nextToken();
            if (this.knownCommands.get(type)!=null)
                inputEvent(room,line);
            else
                super._serverInterface.send(new ICommands()
                {
                    public String toString()
                    {
                        // The whole input, prefix included, is encoded, not just the part tested
                        // above.
                        return "/comm\t"+TransportCodec.encode(s);

                    }
                });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void println(String s)
    {
        // Lines written to this client take the same local-or-/comm routing, with no room.
        processInput("",s);
    }

    public boolean isConnected()
    {
        return this._serverInterface != null && this._serverInterface.isConnected();
    }

    boolean signOff = false;
    public void signOff()
    {
        signOff = true;
        try
        {
            // Errors from signing off are discarded; the flag is already set, so connectionLost
            // stays silent from now on.
            super._serverInterface.signOff();
        }
        catch (Exception	e) {}
    }

    public void signOn()
    {
        signOff = false;

        String userId = myClient.getConfigParam("NAME");
        if (userId == null || userId.length() == 0)
        {
            // An empty or missing NAME stops sign-on before any connection is tried.
            generalError(Translator.getMessage("error.need.userid"));
            return;
        }
        try
        {
            ((ChatServerLocal)super._serverInterface).connect();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The message names the address as SERVERIP:SERVERPORT from the config.
            generalError(Translator.getMessage("error.cannot.connect", myClient.getConfigParam("SERVERIP") + ":" + myClient.getConfigParam("SERVERPORT")));
            return;
        }
        // Sign-on is sent only after connect succeeded.
        super._serverInterface.send(new SignOn(myClient));

    }
    public void ping(String user, String arg)
    {
        super._serverInterface.sendPong(user, arg);
    }
    public void setApplet(Applet a) {}
    public void setInitialRoom(String room) {}
    public void     showLogin() {}
    public void     userPartedRoom(String user, String room, boolean signOff)
    {
        myClient.frame.chat.userPartedRoom(user,signOff);
    }
    public void     userJoinedRoom(String user, String room)
    {
        myClient.frame.chat.userJoinedRoom(user);
    }
    public void     generalRoomMessage(String room, String message) {}
    public void     roomUserList(String room, String[] users)
    {
        myClient.frame.chat.setUserList(users);
    }
    public void     killed(String killer, String msg) {}
    public void     roomDestroyed(String room) {}
    public void     pong(java.lang.String user, java.lang.String args) {}
    public void     emote(String from, String room, String message) {}
    public void     emoteFromUserPrivate(String user, String msg) {}
    public void ackPartRoom(String room) {}
    public void setAttribute(String attribute, Object value)
    {
        super.setAttribute(attribute, value);
    }
    public	Properties getProperties(String name)
    {
        return super.getProperties(name);
    }
    public void ackJoinRoom(String room)
    {
        System.out.println("Joined "+room);
        super._serverInterface.requestUsersInRoomList(room);
    }
    public void roomCreated(String room)
    {
        System.out.println("Created "+room);
    }
    public void ackKill(String victim) {}

    /**
     * Only < and > are replaced, e.g. a<b> becomes a&lt;b&gt;; ampersands and quotes pass through
     * unchanged.
     */
    public static final String escapeHTML(String s)
    {
        StringBuffer sb = new StringBuffer();
        int n  = s.length();
        for (int	i	= 0; i < n; i++)
        {
            char	c =	s.charAt(i);
            switch	(c)
            {
                case '<'	:	sb.append("&lt;"); break;
                case '>'	:	sb.append("&gt;"); break;
                default	:
                    sb.append(c); break;
            }
        }
        return sb.toString();
    }
}
