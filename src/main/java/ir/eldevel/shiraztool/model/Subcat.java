/*
 * Holds a subcat id, its parent id and its name.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Subcat implements Serializable {

    public Long subcat_id, subcat_parent_id;
    public String subcat_name;
}
