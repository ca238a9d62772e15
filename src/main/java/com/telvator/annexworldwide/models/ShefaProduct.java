/*
 * A Product subtype that adds nothing; the constructor passes every value to Product.
 */
package com.telvator.annexworldwide.models;

public class ShefaProduct extends Product {
    public ShefaProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
