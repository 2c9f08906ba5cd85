/*
 * Status string plus one Product that is null until assigned, so readers must check it.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Product;

import java.io.Serializable;

public class CallbackProductDetails implements Serializable {

    public String status = "";

    public Product product = null;
}
