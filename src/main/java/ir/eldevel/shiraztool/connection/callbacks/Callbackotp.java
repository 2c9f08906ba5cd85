/*
 * Serializable pair of status and message strings that default to empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackotp implements Serializable{

    public String status = "";
    public String message = "";
}
