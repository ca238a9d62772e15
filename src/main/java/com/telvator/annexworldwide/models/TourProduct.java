/*
 * Adds nothing to Product; the constructor forwards all six values unchanged.
 */
package com.telvator.annexworldwide.models;

public class TourProduct extends Product {
    public TourProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
