/*
 * Describes a device type by a string id, a name and an image.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Devicetype implements Serializable {
    public String id,name,image;
}
