/*
 * Describes one hosted game and converts it to and from a tilde-separated line. It also acts as a
 * six-cell table row: size() and elementAt() are overridden, so the inherited Vector storage is
 * not used for cells. The nested List keeps games unique by case-insensitive UID. TableModel shows
 * such a list directly and reads each row through elementAt(), and its Renderer tints unselected
 * cells by the game's status. Because the model holds the list itself, callers change the list and
 * then call refreshModel() so the table redraws.
 */
package FenlaVia;

import java.awt.Component;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class MMGame extends Vector implements Serializable
{
    int port;
    int maxPlayers;
    int actPlayers;
    String ip;
    String comment;
    String version;
    /**
     * A game built from host details keeps this UID until setUID() is called; a parsed game takes
     * it from the first field.
     */
    String gameid ="default";
    MMServ Server;
    String PlayerName;
    /**
     * Names of joined players; the player-count column counts this list rather than actPlayers.
     */
    Vector currentPlayers =new Vector();
    String Status="Open";

    MMGame(String PlayerName,String gip,int gport,int gmaxp,String version,String gcomment)
    {
        super();
        ip=gip;
        port=gport;
        maxPlayers=gmaxp;
        actPlayers=0;
        this.version=version;
        comment=gcomment;
        this.PlayerName=PlayerName;

    }

    /**
     * Parses the format written by toString(): fields 0 to 7 are UID, host name, ip, port, active
     * players, max players, version and comment, and any later fields are player names. For
     * example "g1~Ann~host~5000~1~4~v~hi~Ann~Bob" gives port 5000, 1 active of 4, and players Ann
     * and Bob. Fewer than eight fields or a non-numeric number field throws an exception.
     */
    MMGame(String s)
    {
        // Empty fields stay, so an empty comment keeps its place.
        String[] fields= s.split("~", -1);
        gameid= fields[0];
        PlayerName =fields[1];
        ip=fields[2];
        port=(new Integer(fields[3])).intValue();
        actPlayers=(new Integer(fields[4])).intValue();
        maxPlayers=(new Integer(fields[5])).intValue();
        version=fields[6];
        comment=fields[7];
        // Stops at the first empty name; with no players toString() ends in "~", so field 8 is
        // empty and the list stays empty.
        for(int i=8; i<fields.length && fields[i].length()>0; i++)
            currentPlayers.add(fields[i]);
    }

    public String toString()
    {
        // Fields are positional, so a value containing a tilde would shift every later field when
        // parsed back.
        String result = gameid + "~" +PlayerName + "~" + ip + "~" + port + "~" + actPlayers + "~" + maxPlayers + "~" + version + "~" + comment + "~";
        Enumeration e=currentPlayers.elements();
        while (e.hasMoreElements())
        {
            result = result + e.nextElement();
            // Separators go only between names, so no tilde follows the last player.
            if(e.hasMoreElements())
                result = result + "~";
        }
        return result;
    }

    /**
     * Two games are equal when their UIDs match ignoring case; List relies on this through
     * contains() and remove().
     */
    public boolean equals(Object o)
    {
        MMGame game=(MMGame)o;
        if(game.getUID().equalsIgnoreCase(getUID()))
            return true;
        return false;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setMaxPlayers(int maxPlayers)
    {
        this.maxPlayers = maxPlayers;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public int getMaxPlayers()
    {
        return maxPlayers;
    }

    public String getIp()
    {
        return ip;
    }

    public int getPort()
    {
        return port;
    }

    public String getUID()
    {
        return gameid;
    }

    public void setUID(String id)
    {
        gameid=id;
    }

    public int getActPlayers()
    {
        return actPlayers;
    }

    public void setActPlayers(int actPlayers)
    {
        this.actPlayers = actPlayers;
    }


    public String getPlayerName()
    {
        return PlayerName;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public Vector getCurrentPlayers()
    {
        return currentPlayers;
    }

    public void setCurrentPlayers(Vector currentPlayers)
    {
        this.currentPlayers = currentPlayers;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Fixed row width of six cells, independent of what the inherited Vector holds.
     */
    public int size()
    {
        return 6;
    }

    public static Vector getColumnHeader()
    {
        Vector ColumnHeader = new Vector();
        ColumnHeader.add("Name");
        ColumnHeader.add("Players");
        ColumnHeader.add("Version");
        ColumnHeader.add("Comment");
        ColumnHeader.add("Player Names");
        return ColumnHeader;
    }

    /**
     * Returns the table cell for a column index; for example 2 joined players with a maximum of 4
     * give "2/4" in column 1. Column 5, the status, lies beyond the five headers, so the table
     * does not ask for it and the renderer reads getStatus() instead. Any other index gives an
     * empty string.
     */
    public Object elementAt(int index)
    {
        switch(index)
        {
            case 0:
                return getPlayerName();
            case 1:
                return getCurrentPlayers().size()+"/"+getMaxPlayers();
            case 2:
                return getVersion();
            case 3:
                return getComment();
            case 4:
                // The Vector itself is returned, so the default renderer shows its toString()
                // form, such as "[Ann, Bob]".
                return getCurrentPlayers();
            case 5:
                return getStatus();
        }

        return "";
    }

    public static class List extends Vector
    {
        public MMGame getGame(String uid)
        {
            for(Enumeration e=elements(); e.hasMoreElements();)
            {
                MMGame g=(MMGame)e.nextElement();
                if(g.getUID().equalsIgnoreCase(uid))
                    return g;
            }
            return null;
        }


        /**
         * Replaces a game with the same UID, ignoring case, so a re-announced game moves to the
         * end with its new details instead of appearing twice.
         */
        public void add(MMGame game)
        {
            if(contains(game))
            {
                remove(game);
            }
            super.add(game);
        }
    }

    public static class TableModel extends AbstractTableModel
    {
        public Vector data;
        public Vector columnNames;

        public TableModel(List list)
        {
            super();
            // The list is shared, not copied: later changes to it reach the table, but they are
            // only redrawn after refreshModel().
            data=list;
            columnNames=MMGame.getColumnHeader();
        }

        public int getColumnCount()
        {
            return columnNames.size();
        }

        public int getRowCount()
        {
            return data.size();
        }

        public String getColumnName(int col)
        {
            return (String)columnNames.elementAt(col);
        }

        public Object getValueAt(int row, int col)
        {
            // A row index past the end gives null, which can happen if the list shrank before the
            // table repainted.
            if(row>=0 && row<data.size())
            {
                return ((Vector)data.elementAt(row)).elementAt(col);
            }
            return null;
        }

        public void refreshModel()
        {
            fireTableDataChanged();
        }

        public TableCellRenderer getRenderer()
        {
            return new Renderer(this);
        }

        public static class Renderer extends DefaultTableCellRenderer
        {
           private final TableModel model;

           public Renderer(TableModel model) 
	   {
              this.model = model;
           }
           
           public Component getTableCellRendererComponent(JTable table,
                                                          Object value, boolean isSelected, boolean hasFocus, 
							  int row, int column) 
	   {
              Component c= super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

              // Same guard for a row index beyond a shrunken list.
              if(model.data.size()<=row)
                  return c;

              // Selected cells keep the selection colours set by the superclass.
              if(isSelected)
                  return c;

	      MMGame game=(MMGame)model.data.elementAt(row);

              // Colour by status: Open is green, Running yellow, Closed red; any other status
              // keeps the renderer's current background.
              if(game.getStatus().equals("Open"))
              {
                  c.setBackground(java.awt.Color.green);
              }
              else
              if(game.getStatus().equals("Running"))
              {
                  c.setBackground(java.awt.Color.yellow);
              }
              else
              if(game.getStatus().equals("Closed"))
              {
                  c.setBackground(java.awt.Color.red);
              }
              else
                  c.setBackground(getBackground());
	      
              return c;
           }
        }

    }
}
