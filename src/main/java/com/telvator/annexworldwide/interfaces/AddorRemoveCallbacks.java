/*
 * Two no-argument callbacks an implementer supplies for product add and remove events.
 */
package com.telvator.annexworldwide.interfaces;

public interface AddorRemoveCallbacks {
    void onAddProduct();
    void onRemoveProduct();
}
