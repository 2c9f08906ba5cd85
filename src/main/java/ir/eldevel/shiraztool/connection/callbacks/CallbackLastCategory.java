/*
 * Status string plus separate Lastcat and Brand lists; each list starts empty, so an unfilled one
 * iterates as zero items.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Brand;
import ir.eldevel.shiraztool.model.Lastcat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackLastCategory implements Serializable {

    public String status = "";
    public List<Lastcat> lastcat = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();


}
