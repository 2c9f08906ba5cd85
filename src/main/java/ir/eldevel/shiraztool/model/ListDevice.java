/*
 * Wraps a list of Devices that starts empty rather than null.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListDevice implements Serializable {

public List<Devices> devices = new ArrayList<>();
    }
