/*
 * Serializable holder of a status string and a Markets list, both starting empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Markets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackMarket implements Serializable {

    public String status = "";
    public List<Markets> markets = new ArrayList<>();

}
