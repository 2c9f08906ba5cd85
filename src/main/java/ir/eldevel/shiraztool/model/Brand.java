/*
 * Describes a brand by id, image and name, plus a selection flag.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Brand implements Serializable {
    public String brand_id;
    public String brand_image;
    public String brand_name;
    /**
     * Starts as the string "0" rather than null.
     */
    public String selected = "0";
}
