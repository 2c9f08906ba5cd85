/*
 * Status and message default to empty, while user_id has no initialiser and stays null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class CallbackLogin implements Serializable {

    public String status = "";
    public String message = "";
    public String user_id;
}
