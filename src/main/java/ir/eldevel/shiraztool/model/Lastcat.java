/*
 * Holds a lastcat id, its parent id and its name.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Lastcat implements Serializable {
    public Long lastcat_id,lastcat_parent_id;
    public String lastcat_name;
}
