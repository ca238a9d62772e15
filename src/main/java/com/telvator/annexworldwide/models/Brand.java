/*
 * Plain holder of a brand's id, name and picture, all as text.
 */
package com.telvator.annexworldwide.models;

public class Brand {
    public String id;
    public String name;
    public String pic;
}
