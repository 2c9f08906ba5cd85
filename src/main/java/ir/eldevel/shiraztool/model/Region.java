/*
 * Holds a region's numeric id plus its name, city and detail strings.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Region implements Serializable {
    public Long region_id;
    public String region_name, region_city, region_detail;
}
