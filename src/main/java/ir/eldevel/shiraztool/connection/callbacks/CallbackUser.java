/*
 * Four string fields, wallet defaulting to "0" instead of empty, plus a User that stays null until
 * set.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.User;

import java.io.Serializable;

public class CallbackUser implements Serializable {

    public String status = "";

    public String active = "";

    public String type = "";

    public String wallet = "0";

    public User user = null;
}
