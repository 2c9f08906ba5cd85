/*
 * Stores one address text with its id, user id and creation timestamp string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Address implements Serializable {

    public Long id, user_id;
    public String address, created_at;
}
