/*
 * Pairs a token string with a phone string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Regid implements Serializable {
    public String token,phone;
}
