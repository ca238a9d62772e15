package com.telvator.annexworldwide.activity;

import com.telvator.annexworldwide.app.AppConfig;

/**
 * Every product (URL_GET_PRODUCTS), shown by CatrgoryWiseProducts' screen.
 */
public class AllProducts extends CatrgoryWiseProducts {

    @Override
    protected String getProductsUrl() {
        return AppConfig.URL_GET_PRODUCTS;
    }
}
