/*
 * Holds a slider entry's numeric id, image and name.
 */
package ir.eldevel.shiraztool.model;

public class NewsInfo {
    public Long slider_id;
    public String slider_image, slider_name;
}
