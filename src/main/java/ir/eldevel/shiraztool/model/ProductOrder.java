/*
 * Carries a product order: buyer contact, comment, type, lat and lang strings, status and
 * codetakhfif, plus total_fees, peyk, takhfif and total_order amounts.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class ProductOrder implements Serializable {

    public String buyer, address, phone, comment,last_update, created_at,type,user_id,lat,lang ,status,codetakhfif;
    public Double total_fees, peyk,takhfif,total_order;

    public ProductOrder() {
    }

    /**
     * Takes total_order first and the other values in an order different from the field
     * declarations. last_update and created_at are never assigned here and stay null.
     */
    public ProductOrder(Double total_order,String buyer, String address, String phone, String comment, String type,
                        Double total_fees,Double takhfif ,Double peyk,
                        String user_id, String lat, String lang,String status,String codetakhfif) {
        this.buyer = buyer;
        this.address = address;
        this.phone = phone;
        this.comment = comment;
        this.type = type;
        this.total_fees = total_fees;
        this.peyk = peyk;
        this.user_id = user_id;
        this.lat = lat;
        this.lang = lang;
        this.status = status;
        this.takhfif = takhfif;
        this.codetakhfif = codetakhfif;
        this.total_order = total_order;
    }
}
