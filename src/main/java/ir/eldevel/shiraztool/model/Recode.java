/*
 * Pairs a user_id with a phone string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Recode implements Serializable {

    public String user_id,phone;

}
