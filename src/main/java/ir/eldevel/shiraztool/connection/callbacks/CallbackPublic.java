/*
 * Serializable holder of status and message strings, both empty by default.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class CallbackPublic implements Serializable{

    public String status = "";
    public String message = "";
}
