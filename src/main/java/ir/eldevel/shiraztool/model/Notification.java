/*
 * Holds a notification whose ids, title, text, body, created and itemtype are all strings.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Notification implements Serializable {
    public String id, user_id, title, text,body, created,itemtype;
}
