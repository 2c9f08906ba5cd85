/*
 * Holds a category's numeric id, name and image.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Category implements Serializable {

    public Long cat_id;
    public String cat_name, cat_image;

}
