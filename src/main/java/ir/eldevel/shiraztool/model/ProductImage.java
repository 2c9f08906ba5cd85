/*
 * Links an image name to the product_id it belongs to.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class ProductImage implements Serializable {

    public Long product_id;
    public String  name;

}
