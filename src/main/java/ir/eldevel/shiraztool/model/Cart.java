/*
 * Models a cart line with product id, name, image, amount, current and old unit price, qty, target
 * and timestamps. Unlike most classes here, it does not implement Serializable.
 */
package ir.eldevel.shiraztool.model;

public class Cart {
    public Long id, product_id;
    /**
     * order_id starts at -1 and created_at at 0, so both hold values before any assignment.
     */
    public Long qty, target, order_id = -1L, created_at = 0L;
    public Double price_item, oldprice_item;
    public String product_name, image;
    public Integer amount =0;



    public Cart() {
    }

    /**
     * Fills every field except id and order_id, so id stays null and order_id stays -1.
     */
    public Cart(Long product_id, String product_name, String image,
                Integer amount, Double price_item,Double oldprice_item,
                Long created_at,Long qty,Long target){

    this.product_id = product_id;
    this.product_name = product_name;
    this.image = image;
    this.amount = amount;
    this.price_item = price_item;
    this.oldprice_item = oldprice_item;
    this.created_at = created_at;
    this.target = target;
    this.qty = qty;
    }
}
