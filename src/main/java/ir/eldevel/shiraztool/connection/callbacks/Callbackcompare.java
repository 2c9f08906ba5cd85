/*
 * Status string plus two Product fields, each null until assigned, so both need checking.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Product;

import java.io.Serializable;

public class Callbackcompare implements Serializable {

    public String status = "";

    public Product product1 = null;

    public Product product2 = null;

}
