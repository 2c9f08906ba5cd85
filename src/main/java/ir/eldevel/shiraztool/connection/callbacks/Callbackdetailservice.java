/*
 * Status string plus a list of Devices held under the field name details, both starting empty.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Devices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackdetailservice implements Serializable {

        public String status = "";
        public List<Devices> details = new ArrayList<>();

}
