/*
 * Decides at start whether to show anything at all. onCreate checks the stored session and hands
 * off to the dashboard, or else builds the toolbar, the sign-in button and HomeFragment. The cart
 * badge is built in onCreateOptionsMenu from the database count. It is redrawn whenever the add or
 * remove callback invalidates the menu.
 */
package com.telvator.annexworldwide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telvator.annexworldwide.Converter;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.fragment.HomeFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;

/**
 * The launcher. A signed-in session goes on to DashboardActivity; otherwise HomeFragment is shown
 * under a toolbar with the cart badge and a sign-in link.
 */
public class HomeActivity extends AppCompatActivity implements AddorRemoveCallbacks {

    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the session check; the menu reads the cart count from it.
        db = new SQLiteHandler(getApplicationContext());

        if (new SessionManager(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(HomeActivity.this, DashboardActivity.class));
            // Finished so that Back from the dashboard does not return here.
            finish();
            // Returns before setContentView, so no layout is built for a signed-in user.
            return;
        }

        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            }
        });

        // replace swaps out whatever fragment the frame already holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, new HomeFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // Read each time the menu is built, so the badge follows the stored cart.
        int count = db.getAllCartCount();
        itemCart.setIcon(Converter.convertLayoutToImage(HomeActivity.this, count,
                R.drawable.ic_shopping_cart_white_24dp));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(HomeActivity.this, CartActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddProduct() {
        // Makes the system build the menu again, which redraws the badge with the new count.
        invalidateOptionsMenu();
    }

    @Override
    public void onRemoveProduct() {
        invalidateOptionsMenu();
    }
}
