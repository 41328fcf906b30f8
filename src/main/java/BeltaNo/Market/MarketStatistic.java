/*
 * Records every black-market sale price under a key made from the unit's model and its pilot's
 * gunnery and piloting, and averages them on request. The same model with different pilot skills
 * is tracked separately.
 */
package BeltaNo.Market;

import BeltaNo.CampMech;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This represents a Statistic of the History of the BlackMarket
 */
public class MarketStatistic implements Serializable {
    Hashtable values = new Hashtable();

    public void addTransfer(Bid b, CampMech m) {
        Vector v = getVectorForCampMech(m);
        v.add(new Integer(b.getAmount()));
        // getVectorForCampMech returns a new, unstored vector when the key is unknown, so this put
        // is what saves the first price for a new key.
        values.put(buildIDString(m), v);
    }

    public Vector getVectorForCampMech(CampMech m) {
        Vector v = (Vector)(values.get(buildIDString(m)));
        if (v==null) v = new Vector();
        return v;
    }

    public long getExactAverageForMech(CampMech m) {
        Vector v = getVectorForCampMech(m);
        if (v.size() == 0) return 0;
        else {
            // The total is a long so that summing many int prices cannot overflow. Integer
            // division then truncates: prices 100 and 101 average to 100.
            long total = 0;
            for (int i=0; i<v.size(); i++) {
                total += ((Integer)v.elementAt(i)).intValue();
            }
            return total / v.size();
        }
    }

    public int getAverageForMech(CampMech m) {
        return (int)getExactAverageForMech(m);
    }

    public String buildIDString(CampMech m) {
        // Joins model, gunnery and piloting with a separator character, so model "X" with skills 4
        // and 5 gets a different key than with 4 and 6.
        String res = "";
        res = res + m.getMech().getModel() + '\u00a7';
        res = res + m.getPilot().getGunnery() + '\u00a7';
        res = res + m.getPilot().getPiloting();
		return res;
    }
}
