/*
 * A Product subtype with no members of its own; every constructor value goes straight to Product
 * unchanged.
 */
package com.telvator.annexworldwide.models;

public class ProductWiseCategoryProduct extends Product {
    public ProductWiseCategoryProduct(String id, String stock, String name, String point, String price, String pic) {
        super(id, stock, name, point, price, pic);
    }
}
