/*
 * Carries a phone and a fullname string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Register implements Serializable {
    public String phone,fullname;
}
