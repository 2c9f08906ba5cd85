/*
 * Describes a past order: ids, status, color, market details, and created_at kept as a string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Orderhistory implements Serializable {
    public Long id,market_id;
    public String phone,code,image,status,total_fees,color,marketname,type,created_at,market_mobile
            ,market_address;


}
