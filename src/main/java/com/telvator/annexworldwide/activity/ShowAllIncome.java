/*
 * Fetches the signed-in user's income entries and shows them in a one-column list. The user id
 * comes from the local user table, and the request returns a JSON array. Each element becomes an
 * Income whose fields are ready-made label strings, so the adapter only displays them. The adapter
 * is set once, after the whole array has parsed.
 */
package com.telvator.annexworldwide.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.IncomeAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Income;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every income entry of the signed-in user, read as DashboardFragment reads the latest five.
 */
public class ShowAllIncome extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_income);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One column gives a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // The id stored at sign-in; it is appended directly to the URL.
        String userId = new SQLiteHandler(getApplicationContext()).getUserDetails().get("user_id");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_INCOME + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A new list for each response, handed to a new adapter below.
                List<Income> incomeList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Income income = new Income();

                        // Numbered from 1 by position, so the third entry reads "# 3".
                        income.serial = "# " + (i + 1);
                        // The date is shown as the raw text of "earn_date_unix", with no
                        // conversion.
                        income.date = "Date: " + obj.getString("earn_date_unix");
                        income.description = "Description: " + obj.getString("earn_by");
                        income.balance = "Balance: " + obj.getString("earn_balance");
                        income.debit = "Debit: " + obj.getString("earn_debit");
                        income.credit = "Credit: " + obj.getString("earn_credit");
                        income.vat = "Vat/CSR/Online Charge: " + obj.getString("earn_tax");
                        income.amount = "Amount: " + obj.getString("earn_amount");

                        incomeList.add(income);
                    }

                    // Reached only when every element has parsed; a missing key leaves the screen
                    // without an adapter, and so empty.
                    mRecyclerView.setAdapter(new IncomeAdapter(ShowAllIncome.this, incomeList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the list stays empty.
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest, "req_get_all_income");
    }
}
