/*
 * Pairs a code string with a user_id string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Otpcode implements Serializable {
    public String code, user_id;

}
