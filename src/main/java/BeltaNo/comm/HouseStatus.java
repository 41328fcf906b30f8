/*
 * On the server, builds one HS reply listing every campaign house as color, name, planet count,
 * light mech count and member count. On the client, turns that reply into an HTML list in the chat
 * window. Both sides split houses on | and fields on #, so field values must not contain those
 * characters.
 */
package BeltaNo.comm;

import BeltaNo.House;

import FenlaVia.MMClient;
import FenlaVia.MMServ;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HouseStatus extends CampaignCommand {
    public static final String prefix = "HS";
    public HouseStatus(MMClient client) {
        super(prefix);
        setClient(client);
    }

    public HouseStatus(MMServ server) {
        super(prefix);
        setServer(server);
    }

    public void parseArguments(String s) {
        super.parseArguments(s);
        if (!hasError())
        {
            // An empty house table sends just HS|.
            String result=prefix+"|";
            //HS|<color>#<name>#<numPlanets>#<numLightMechs>#<numMembers>|...
            Enumeration e=myServer.getCampaign().getHouses().elements();
            while (e.hasMoreElements())
            {
                House h=(House)e.nextElement();
                // The light mech count is the size of the Vector at index 1 of getMechs, so that
                // list must hold at least two entries; e.g. red, Davion, 12 planets, 4 light mechs
                // and 7 members give red#Davion#12#4#7|.
                result+=h.getHouseColor()+"#"+h.getName()+"#"+h.getPlanets().size()+"#"+
                        ((Vector)h.getMechs().elementAt(1)).size()+"#"+h.getMembers().size()+"|";
            }
            clientSend(result);
            return;
        }
    }

    public void parseReplyArgs(String s) {
        //<color>#<name>#<numPlanets>#<numLightMechs>#<numMembers>
        String result="<h2>House Status</h2>";
        // Client side: each "|" entry must have five "#" fields. One short entry throws and is
        // caught below, where the command's error shows in place of the list.
        if(!hasError())
        {
           try
           {
            // The trailing | from the server yields no empty entry, since StringTokenizer skips
            // empty tokens.
            StringTokenizer st=new StringTokenizer(s,"|");
            while (st.hasMoreTokens())
            {
                String house=st.nextToken();
                StringTokenizer h=new StringTokenizer(house,"#");
                // Every field is escaped before it goes into the HTML, so a name with < or & shows
                // as text rather than markup.
                result+="<FONT Color=\"" +escapeHTML(h.nextToken())+"\">";
                result+=escapeHTML(h.nextToken())+" has "+escapeHTML(h.nextToken())+
                        " Planets, "+escapeHTML(h.nextToken())+" Light Meks and "+escapeHTML(h.nextToken())+" Members. </font><br>";
            }
            myClient.addToChat(result);
            }
            catch (Exception e) {
                e.printStackTrace();
                error_code=1;
                myClient.addToChat(getErrorMessage());
            }
        }
        else
        {
            myClient.addToChat(this.getErrorMessage());
        }
    }

    private static String escapeHTML(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    public String toString() {
        return prefix;
    }
}
