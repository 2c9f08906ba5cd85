/*
 * Status string plus separate Subcat and Brand lists; each list starts empty, so an unfilled one
 * iterates as zero items.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Brand;
import ir.eldevel.shiraztool.model.Subcat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbacksubcategory implements Serializable{

    public String status = "";
    public List<Subcat> subcat = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();

}
