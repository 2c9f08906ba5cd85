/*
 * Serializable holder of a status string and a notification list named notif, both initially
 * empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackNotification implements Serializable {

    public String status = "";

    public List<Notification> notif = new ArrayList<>();

}
