/*
 * A Product subtype with no own members; the constructor forwards every value unchanged.
 */
package com.telvator.annexworldwide.models;

public class KoreanProduct extends Product {
    public KoreanProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
