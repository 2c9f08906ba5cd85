/*
 * Describes an item line: id, amount, unit price, product id and name, and vote.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Details implements Serializable {
    public Long id;
    public Integer amount;
    public Double price_item;
    public String product_id, product_name, vote;
}
