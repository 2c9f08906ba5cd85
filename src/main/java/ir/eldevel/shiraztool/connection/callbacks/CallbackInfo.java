/*
 * Holds a status string and one info object that stays null until set.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Info;

import java.io.Serializable;

public class CallbackInfo implements Serializable {

    public String status = "";

    public Info info = null;
}
