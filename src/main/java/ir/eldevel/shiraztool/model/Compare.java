/*
 * Serializable value holding a name, a category name and an id, all strings set by the
 * constructor.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Compare implements Serializable {

    public String name;
    public String catname;
    public String id;

    public Compare(String name, String catname, String id) {
        this.name = name;
        this.catname = catname;
        this.id = id;
    }
}
