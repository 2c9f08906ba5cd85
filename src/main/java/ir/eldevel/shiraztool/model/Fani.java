/*
 * Stores one product_key and product_value pair with its numeric id.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Fani implements Serializable {
    public Long id;
    public String product_key, product_value;
}
