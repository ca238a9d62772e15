package com.telvator.annexworldwide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.CartAdapter;
import com.telvator.annexworldwide.helper.SQLiteHandler;

/**
 * The stored cart in CartAdapter, its total (shown times 8, as Checkout shows it; read again from
 * the database whenever the list is laid out, as CartAdapter's changes reach only the database) and
 * a button to Checkout.
 */
public class CartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final SQLiteHandler db = new SQLiteHandler(getApplicationContext());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cart_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CartAdapter(this, db.getAllCarts(), recyclerView));

        final TextView totalView = (TextView) findViewById(R.id.cart_total);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                totalView.setText("Total: " + (db.getTotalPrice() * 8) + " Tk. ");
            }
        });

        findViewById(R.id.btn_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CartActivity.this, Checkout.class));
                // Checkout's Back opens a new cart screen, so this one is finished.
                finish();
            }
        });
    }
}
