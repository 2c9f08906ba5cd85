/*
 * Shows a horizontal list of products related to one product, fetched from the server by the
 * product and category ids in the fragment arguments, and lets the user put them in or edit them
 * in the local cart. onCreateView reads the ids, builds the list and adapter in initComponent,
 * then starts the request. The response fills the adapter and tells the host activities, through
 * their static getInstance handles, to show or hide the section. Tapping an item's image opens its
 * detail page. Tapping the item opens one of two quantity dialogs, chosen by whether the cart
 * database already holds that product. Both dialogs share the fragment's quantity and price
 * fields, and their buttons write the cart and refresh the navigation counter.
 */
package ir.eldevel.shiraztool.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.activity.ActivityProductDetails;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.adapter.AdapterSameProduct;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProduct;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSameproduct extends Fragment {

    private RecyclerView recyclerView;
    private AdapterSameProduct adapter;
    private TextView counter;

    private SharedPref sharedPref;
    private DatabaseHandler db;
    private View root_view;
    /**
     * Kept so onDestroyView can cancel the related-products request while it is still running.
     */
    private Call<CallbackProduct> callbackCall;
    private Info info;
    /**
     * Quantity shown in whichever cart dialog is open; both dialogs read and change this one
     * field, so each sets it on opening: 1 for a new item, the stored amount for an existing one.
     */
    private int number_of_item = 1;
    /**
     * Line total for the open dialog, unit price times quantity; _price_product_string holds it
     * with thousands separators and no decimals.
     */
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    /**
     * Set by refreshCartButton to whether the last saved or removed product still has a cart row.
     */
    private boolean flag_cart = false;

    /**
     * These defaults are replaced in onCreateView by the argument values, which are null when a
     * key is absent.
     */
    private String mainid = "0", subid = "0", lastid = "0";
    private String pid = "0";

    public FragmentSameproduct() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_product, null);

        // The arguments must carry the keys mainid, subid, lastid and pid; if no arguments were
        // set, getArguments returns null and the reads below throw.
        Bundle args = getArguments();
        mainid = args.getString("mainid");
        subid = args.getString("subid");
        lastid = args.getString("lastid");
        pid = args.getString("pid");

        // initComponent must run first: the request reads the user id from sharedPref, and its
        // callback writes to recyclerView and adapter.
        initComponent();
        requestListProduct();

        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still running when the view goes would answer into a detached fragment.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }

    private void initComponent() {
        db = new DatabaseHandler(getActivity());
        sharedPref = new SharedPref(getActivity());
        info = sharedPref.getInfoData();
        recyclerView = (RecyclerView) root_view.findViewById(R.id.recyclerView);
        // Overrides smooth scrolling so that it runs at a fixed speed set by the scroller below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(FragmentSameproduct.this.getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, scaled by screen density: at densityDpi 400 this
                        // is 2000 / 400 = 5 ms per pixel, so a 300-pixel scroll takes about 1.5
                        // seconds.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the list its own size does not depend on the adapter contents, so item changes
        // need no full relayout.
        recyclerView.setHasFixedSize(true);


        //set data and list adapter
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        adapter = new AdapterSameProduct(getActivity(), recyclerView, new ArrayList<Product>());
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the horizontal list takes no part in the scrolling of an
        // enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        //hidden until the related products are loaded
        recyclerView.setVisibility(View.GONE);

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterSameProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, final Product obj, int position) {
                // The detail page gets the product id and its three category ids; the other
                // arguments are passed as zeros, an empty string and false.
                ActivityProductDetails.navigate(getActivity(), obj.id, 0L, 0L, "", false, obj.maincat_id, obj.subcat_id, obj.lastcat_id);
            }
        });
        // A second listener type, for taps on the item itself rather than its image, leads to the
        // cart dialogs.
        adapter.setOnItemClickListener(new AdapterSameProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Product obj, int position) {
                // A null or empty name counts as an item whose data has not arrived yet, so only
                // the please-wait message is shown.
                if (obj.name != null && !obj.name.equals("")) {

                    // A stored cart row opens the edit dialog with the stored amount; no row opens
                    // the add dialog. In both cases a price of zero or less shows a long toast
                    // instead of a dialog.
                    Cart o = db.getCart(obj.id);
                    if (o != null) {
                        if (obj.price > 0) {
                            dialogownproduct(obj, position, o);
                        } else {
                            Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (obj.price > 0) {
                            dialogProductAction(obj, position);
                        } else {
                            Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reaches MainActivity through its static instance, so that activity must exist when a dialog
     * button is pressed.
     */
    private void updateNavCounter() {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.updatenav();
    }

    private void refreshCartButton(Long productID) {
        Cart cart = db.getCart(productID);
        flag_cart = cart != null;
    }

    private void requestListProduct() {
        // Asks for products related to pid within its three categories, sending the stored user id
        // as well.
        callbackCall = RestAdapter.createAPI().getrelatedproduct(pid, mainid, subid, lastid, sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // Only a non-null body whose status is "success" fills the list; an HTTP error
                // gives a null body and, like any other status, hides the section in the detail
                // page.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.insertData(resp.products);
                    // Marks the data as loaded on MainActivity before asking it to show the loaded
                    // state.
                    MainActivity.getInstance().product_load = true;
                    MainActivity.getInstance().showDataLoaded();
                    ActivityProductDetails.getInstance().show();
                } else {
                    ActivityProductDetails.getInstance().hiden();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable th) {
                // Every failure hides the section, cancellation from onDestroyView included; only
                // a failure that was not cancelled also shows the error dialog.
                ActivityProductDetails.getInstance().hiden();
                Log.e("onFailure", "" + th.getMessage());
                if (!call.isCanceled()) {
                    onFailRequest();
                }
            }
        });
    }

    private void onFailRequest() {
        // A connected device gets the generic load-failure text, a disconnected one the
        // no-internet text.
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void showFailedView(@StringRes int message) {
        MainActivity.getInstance().showDialogFailed(message);
    }

    private void dialogownproduct(final Product product, int position, Cart cart) {
        // The opening total is the stored unit price times the stored amount: price_item 12500 and
        // amount 3 give 37500, shown as "37,500" plus the currency. The plus and minus buttons
        // below recompute it from product.price.
        _price_product = cart.price_item * cart.amount;
        // Locale.US keeps a comma as the grouping separator and ASCII digits on any device locale;
        // .0f rounds to whole units.
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);
        // Parameters are copied from the dialog's own window and widened to the full screen width;
        // they are applied after show at the end of the method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView title = dialog.findViewById(R.id.title);
        title.setText(product.name);
        final TextView qty = dialog.findViewById(R.id.quantity);
        qty.setText(String.valueOf(cart.amount));
        final TextView price_total = dialog.findViewById(R.id.price_total);
        // The shared quantity starts at the stored amount, so the plus and minus limits count from
        // what is already in the cart.
        number_of_item = cart.amount;
        price_total.setText(" " + _price_product_string + " " + info.currency);
        Button bt_save = dialog.findViewById(R.id.bt_save);
        bt_save.setText("ویرایش تعداد محصول");
        Button bt_remove = dialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول از سبد");
        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never goes below 1 here; taking the product out of the cart is done
                // with the remove button.
                if (number_of_item > 1) {
                    number_of_item -= 1;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = product.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                }
            }
        });

        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops at the smaller of qty and target: with qty 5 and target 3 it
                // reaches 3, and the next tap shows the limit toast.
                if (number_of_item < product.qty && number_of_item < product.target) {
                    number_of_item += 1;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = product.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);

                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh cart row from the current product data, the chosen quantity and
                // the current time.
                Cart cart = new Cart(product.id, product.name, product.image, number_of_item, product.price, product.price_discount, System.currentTimeMillis(), product.qty, product.target);
                // An exception from any database step is only logged, and the dialog closes either
                // way.
                try {
                    // Delete then save replaces the stored entry for this product id with the
                    // edited quantity and a new timestamp.
                    db.deleteActiveCart(product.id);
                    db.saveCart(cart);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(product.id);
                    updateNavCounter();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }
        });

        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the row, then redraws the list and updates the counter, as a save does.
                db.deleteActiveCart(product.id);
                adapter.notifyDataSetChanged();
                refreshCartButton(product.id);
                updateNavCounter();
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void dialogProductAction(final Product product, int position) {
        // A new item starts at quantity 1, so the opening total is one unit price.
        _price_product = product.price;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView title = dialog.findViewById(R.id.title);
        title.setText(product.name);
        final TextView qty = dialog.findViewById(R.id.quantity);
        final TextView price_total = dialog.findViewById(R.id.price_total);
        // Reset because the shared field can still hold the count from an earlier dialog.
        number_of_item = 1;

        price_total.setText(" " + _price_product_string + " " + info.currency);

        ImageView img_decrease = dialog.findViewById(R.id.img_decrease);
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number_of_item > 1) {
                    number_of_item -= 1;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = product.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);

                }
            }
        });

        ImageView img_increase = dialog.findViewById(R.id.img_increase);
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same limit as in the edit dialog: the smaller of qty and target.
                if (number_of_item < product.qty && number_of_item < product.target) {
                    number_of_item += 1;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = product.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);

                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button bt_save = dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cart cart = new Cart(product.id, product.name, product.image, number_of_item, product.price, product.price_discount, System.currentTimeMillis(), product.qty, product.target);
                try {
                    // No delete is needed here, since this dialog opens only when db.getCart found
                    // no row for the product.
                    db.saveCart(cart);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(product.id);
                    updateNavCounter();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }
        });

        Button bt_remove = dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing in the cart to remove yet, so this button only closes the
                // dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
