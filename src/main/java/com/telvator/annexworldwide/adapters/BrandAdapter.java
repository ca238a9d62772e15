/*
 * Shows brands in a RecyclerView with a name and a Picasso-loaded image, and opens
 * CatrgoryWiseProducts with the brand's id when its row, name or image is tapped. getBrandProducts
 * is a separate Volley path. It requests the products for one brand id, and for each returned
 * object it shows a toast when the object has a brand_name and otherwise starts
 * CatrgoryWiseProducts with that id. onBindViewHolder dereferences mContext, so the adapter must
 * be built with the two-argument constructor before it is bound.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.CatrgoryWiseProducts;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.models.Brand;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
    public Context mContext;
    private List<Brand> brandList;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    public BrandAdapter(List<Brand> brandList) {
        this.brandList = brandList;
    }


    public BrandAdapter(Context mContext, List<Brand> brandList) {
        this.mContext = mContext;
        this.brandList = brandList;
    }

    public void getBrandProducts(final String brandId){
        // The brand id is appended directly to the endpoint constant, so the URL is
        // AppConfig.GET_PRODUCT_BY_BRAND_LIMIT followed by the id, with nothing between them.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_BRAND_LIMIT + brandId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("all_vendors", "Response: " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element is handled on its own: an empty array starts nothing, and each
                    // element without brand_name starts one activity carrying the same brandId.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.has("brand_name")){
                            Toast.makeText(mContext, "Has A Brand", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(mContext, CatrgoryWiseProducts.class);
                            intent.putExtra("brandId",brandId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_brands");
    }


    @Override
    public int getItemCount() {
        return brandList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The preferences and editor are fetched again on every bind.
        pref = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        final Brand brand = brandList.get(position);
        holder.brandName.setText(brand.name);

        // Picasso loads brand.pic asynchronously into the cover, with no placeholder set while it
        // loads.
        Picasso.with(mContext)
                .load(brand.pic)
                .into(holder.brandCover);


        // Name, row and image taps all open the same screen with the brand captured by this bind,
        // so each row opens its own brand.
        holder.brandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, CatrgoryWiseProducts.class);
                i.putExtra("brandId",brand.id);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, CatrgoryWiseProducts.class);
                i.putExtra("brandId",brand.id);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        holder.brandCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, CatrgoryWiseProducts.class);
                i.putExtra("brandId",brand.id);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

    }

    @Override
    public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from brand_list_item without being attached to the parent, because
        // RecyclerView attaches them itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_list_item, parent, false);
        return new BrandAdapter.ViewHolder(itemView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView brandName;
        public ImageView brandCover;

        public ViewHolder(View view) {
            super(view);
            brandName    = (TextView) view.findViewById(R.id.brand_name);
            brandCover   = (ImageView) view.findViewById(R.id.brand_cover);
        }

    }
}
