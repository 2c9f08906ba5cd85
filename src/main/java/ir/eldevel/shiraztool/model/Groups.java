/*
 * Holds a group's numeric id, name and image.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Groups implements Serializable {
    public Long id;
    public String name,image;
}
