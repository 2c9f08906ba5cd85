/*
 * Gson target for product-list answers. Absent fields keep their defaults: an empty status, zero
 * and an empty list.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackProduct implements Serializable {

    public String status = "";
    public int count_total = 0;
    public List<Product> products = new ArrayList<>();

}
