/*
 * Holds a comment, with every field, ids and dates included, kept as a string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Comment implements Serializable {

    public String id, name, detail, created_at, user_id, product_id, title;
}
