/*
 * Represents an order with an id, code, total_fees, a creation time and its cart items. Both
 * constructors stamp created_at with the current epoch milliseconds, and cart_list starts empty,
 * so items can be added right away.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
    public String orderid,code,total_fees;
    public Long created_at;

    public Order() {
        created_at= System.currentTimeMillis();
    }

    public Order(String orderid, String code, String total_fees) {
        this.orderid = orderid;
        this.code = code;
        this.total_fees = total_fees;
        this.created_at= System.currentTimeMillis();
    }

    public List<Cart> cart_list = new ArrayList<>();


}
