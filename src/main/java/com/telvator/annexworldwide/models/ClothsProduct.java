/*
 * A Product subtype with no state of its own; the constructor hands every value to Product.
 */
package com.telvator.annexworldwide.models;

public class ClothsProduct extends Product {
    public ClothsProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
