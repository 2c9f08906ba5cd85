/*
 * Describes a market: ids for itself, its group and its region, names, contact and schedule
 * strings, status, minsell and market_peyk_price.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Markets implements Serializable {
    public Long market_id, market_groupid, market_regionid;
    public String market_deliver, market_name, market_groupname, market_regionname ,address,mobile,
            day,hour,status;
    public Double minsell,market_peyk_price;
}
