/*
 * Four string fields, status, message, fullname and mobilephone, each defaulting to empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import java.io.Serializable;

public class Callbackcode implements Serializable{
    public String status = "";

    public String message = "";


    public String fullname = "";

    public String mobilephone = "";
}
