/*
 * Groups a buyer's name, qeymat, address and phone as four strings.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class BuyerProfile implements Serializable {
    public String name, qeymat, address, phone;
}
