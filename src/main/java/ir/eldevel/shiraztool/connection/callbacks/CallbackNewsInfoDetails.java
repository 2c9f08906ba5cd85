/*
 * Status string plus a single NewsInfo that remains null until assigned, so readers must check it.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.NewsInfo;

import java.io.Serializable;

public class CallbackNewsInfoDetails implements Serializable {

    public String status = "";

    public NewsInfo news_info = null;
}
