/*
 * Carries a blog entry's id, title, detail text, image and blogcat_id.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Blog implements Serializable {
    public Long id;
    public String title, detail, image, blogcat_id;
}
