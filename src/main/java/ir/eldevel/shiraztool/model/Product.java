/*
 * Describes a product: text and media fields, status and category ids, prices, qty and target. Its
 * categories, product_images and fani lists start empty rather than null, so they can be iterated
 * or added to without a null check.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    public String barcode,name, description, content,image, video,likee,dislike;
    public Long id, status, maincat_id, subcat_id, lastcat_id;
    public Double price,price_discount;
    public Long qty ,target;

    public List<Category> categories = new ArrayList<>();
    public List<ProductImage> product_images = new ArrayList<>();
    public List<Fani> fani = new ArrayList<>();

}
