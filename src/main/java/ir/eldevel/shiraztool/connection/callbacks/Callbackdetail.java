/*
 * Serializable holder of a status string and a Details list, both initially empty rather than
 * null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackdetail implements Serializable {

        public String status = "";
        public List<Details> details = new ArrayList<>();

}
