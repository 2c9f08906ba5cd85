/*
 * Stores a wishlist entry's product id, name, image and creation time, which defaults to 0.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Wishlist implements Serializable {
    public Long product_id,created_at=0L;
    public String name,image;

    public Wishlist() {
    }

    /**
     * Takes product_id as a primitive long, so it is never null here, and assigns all four fields.
     */
    public Wishlist(long product_id, String name, String image,Long created_at) {
        this.product_id = product_id;
        this.name = name;
        this.image = image;
        this.created_at = created_at;

    }
}
