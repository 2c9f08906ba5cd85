/*
 * Serializable holder of a status string and a Devicetype list, both initialised empty rather than
 * null.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Devicetype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackdevicetype implements Serializable {

        public String status = "";
        public List<Devicetype> devicetypes = new ArrayList<>();

}
