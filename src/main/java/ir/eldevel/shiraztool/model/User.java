/*
 * Serializable pair of a full name and a phone number. Both are set by the constructor and exposed
 * as public fields and as getters.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class User implements Serializable {

    public String fullname;
    public String phone;

    public User(String fullname, String phone) {
        this.fullname = fullname;
        this.phone = phone;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }
}
