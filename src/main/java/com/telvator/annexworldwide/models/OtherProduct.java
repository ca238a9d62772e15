/*
 * A Product subtype with no members of its own; the constructor forwards all values.
 */
package com.telvator.annexworldwide.models;

public class OtherProduct extends Product {
    public OtherProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
