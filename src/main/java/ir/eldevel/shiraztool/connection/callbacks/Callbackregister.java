/*
 * Status and message start empty; user_id has no initialiser and stays null until set.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackregister implements Serializable {

    public String status = "";

    public String message = "";

    public String user_id;
}
