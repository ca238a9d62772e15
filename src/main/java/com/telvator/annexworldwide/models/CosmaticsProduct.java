/*
 * Adds nothing to Product; all six constructor arguments go straight to the superclass.
 */
package com.telvator.annexworldwide.models;

public class CosmaticsProduct extends Product {
    public CosmaticsProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
