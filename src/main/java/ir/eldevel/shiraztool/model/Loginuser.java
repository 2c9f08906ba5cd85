/*
 * Carries a single phone string.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Loginuser implements Serializable {
    public String phone;
}
