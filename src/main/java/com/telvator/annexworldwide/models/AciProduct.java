/*
 * A Product subtype that adds nothing; its constructor passes all six values to Product.
 */
package com.telvator.annexworldwide.models;

public class AciProduct extends Product {
    public AciProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
