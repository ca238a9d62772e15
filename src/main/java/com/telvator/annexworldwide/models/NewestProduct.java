/*
 * Holds a product's id, name, price and point as text, plus the picture as an int. The constructor
 * sets each value once, and the getters only read them back. It does not extend Product and has no
 * stock value, so it cannot be passed where a Product is expected.
 */
package com.telvator.annexworldwide.models;

/**
 * Like Product, but the picture is a drawable resource id.
 */
public class NewestProduct {
    private String id;
    private String name;
    private String price;
    private String point;
    private int pic;

    public NewestProduct(String id, String name, String price, String point, int pic) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.point = point;
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPoint() {
        return point;
    }

    public int getPic() {
        return pic;
    }
}
