/*
 * Loads the super-sale products for the current user from the server, shows them in a horizontal
 * list, and lets the user add, change or remove each one in the local cart through a quantity
 * dialog. onCreateView inflates the layout, initComponent wires the RecyclerView, adapter and both
 * click listeners, and requestListProduct starts the asynchronous fetch whose reply fills the
 * adapter and reports its state to MainActivity. A tap on an item opens the edit dialog if
 * DatabaseHandler already holds a cart row for that product, or the add dialog if not. Both
 * dialogs share the fields number_of_item and _price_product, so each dialog seeds them when it
 * opens. Every cart change refreshes the adapter and the navigation counter in MainActivity.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.activity.ActivityProductDetails;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.adapter.AdapterSaleProduct;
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

public class FragmentSuperSaleProduct extends Fragment {

    private RecyclerView recyclerView;
    private AdapterSaleProduct adapter;

    /**
     * The pending server request, kept in a field so onDestroyView can cancel it.
     */
    private Call<CallbackProduct> callbackCall = null;
    private View root_view;

    private DatabaseHandler db;
    private SharedPref sharedPref;
    /**
     * Stored shop info read from SharedPref; its currency is appended to every price shown in the
     * dialogs.
     */
    private Info info;

    /**
     * Quantity in whichever dialog is open, and the quantity written to the cart on save; the
     * dialogs keep it between 1 and the smaller of the product's qty and target.
     */
    private int number_of_item = 1;
    /**
     * Total for the open dialog, unit price times number_of_item; the string field below holds its
     * formatted form.
     */
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    private TextView counter;
    /**
     * Set by refreshCartButton to whether the last product touched has a cart row.
     */
    private boolean flag_cart = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        root_view = inflater.inflate(R.layout.fragment_product, null);
        // initComponent must run first, because the response callback writes to recyclerView and
        // adapter.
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

        recyclerView = root_view.findViewById(R.id.recyclerView);

        // Overrides smoothScrollToPosition so smooth scrolls use a scroller with its own speed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The result is milliseconds per pixel; at 480 dpi it is 2000 / 480, about
                        // 4.17 ms, so a 1000-pixel scroll takes about 4.2 seconds.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not change its own size, and up to
        // 10 off-screen item views are kept for reuse.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        //set data and list adapter
        adapter = new AdapterSaleProduct(getActivity(), recyclerView, new ArrayList<Product>());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off, so the list does not pass scroll deltas to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Stays hidden until a successful response arrives; on any failure it is never shown.
        recyclerView.setVisibility(View.GONE);

        // The image listener opens the detail screen with the product id and its three category
        // ids, passing zeros, an empty string and false for the remaining arguments.
        adapter.setOnItemClickListener(new AdapterSaleProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                ActivityProductDetails.navigate(getActivity(), obj.id, 0L, 0L, "",false,obj.maincat_id,
                        obj.subcat_id,obj.lastcat_id);
            }
        });

        adapter.setOnItemClickListener(new AdapterSaleProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Product model, int position) {
                // An item with a null or empty name is treated as not yet loaded, and only a short
                // wait message is shown.
                if (model.name == null || model.name.equals("")) {
                    Toast.makeText(getContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {

                    // Whether a cart row exists for this id picks the dialog: edit for an existing
                    // row, add for a new one. Either way the price must be above zero, or a long
                    // toast is shown instead.
                    Cart cart = db.getCart(model.id);

                    if (cart != null) {
                        if (model.price >0) {
                            dialogownproduct(model, position,cart);
                        } else {
                            Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (model.price >0) {
                            dialogProductAction(model, position);
                        } else {
                            Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });

    }

    //dialog for a product already in the cart
    private void dialogownproduct(Product model, int position,Cart cart) {

        // The starting total comes from the stored row, price_item times amount; for example,
        // 150000 × 3 gives 450000, which the US-locale format shows as "450,000". The format has
        // grouping commas and no decimals.
        _price_product= cart.price_item*cart.amount ;
        _price_product_string=
                String.format(Locale.US,"%1$,.0f", _price_product);

        //init dialog
        final Dialog owndialog = new Dialog(getContext());
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Width and height are set on a copy of the window attributes, which is applied only after
        // show() at the end of the method.
        lp.copyFrom(owndialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) owndialog.findViewById(R.id.title);
        title.setText(model.name);
        TextView qty = (TextView) owndialog.findViewById(R.id.quantity);
        qty.setText(String.valueOf(cart.amount));

        final TextView price_total = (TextView) owndialog.findViewById(R.id.price_total);
        // Seeding the counter from the stored amount makes the buttons step from the quantity
        // already in the cart.
        number_of_item=cart.amount;
        price_total.setText(" " +_price_product_string+" "+info.currency);



        Button bt_save = (Button) owndialog.findViewById(R.id.bt_save);
        bt_save.setText("ویرایش تعداد محصول");

        Button bt_remove = (Button) owndialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول از سبد");


        ImageView img_decrease = (ImageView) owndialog.findViewById(R.id.img_decrease);
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrease stops at 1. The total is recomputed from model.price, not from the
                // stored cart price.
                if (number_of_item > 1) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product=model.price*number_of_item;
                    _price_product_string=String.format(Locale.US,"%1$,.0f", _price_product);
                    price_total.setText(" " +_price_product_string+" "+info.currency);
                }
            }
        });

        ImageView img_increase = (ImageView) owndialog.findViewById(R.id.img_increase);
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Increase is allowed only while the count is below both stock qty and target;
                // with qty 5 and target 3 it stops at 3 and shows a limit toast.
                if (number_of_item < model.qty && number_of_item < model.target) {
                    number_of_item++;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product=model.price*number_of_item;
                    _price_product_string=String.format(Locale.US,"%1$,.0f", _price_product);
                    price_total.setText(" " +_price_product_string+" "+info.currency);
                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }

            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Cart row is built with the chosen quantity and the current time in
                // milliseconds.
                Cart p = new Cart(model.id,model.name, model.image,
                        number_of_item,
                        model.price,model.price_discount,
                        System.currentTimeMillis(),
                        model.qty,
                        model.target);
                try {
                    // Delete then save replaces the product's row instead of adding a second row
                    // for the same id.
                    db.deleteActiveCart(model.id);
                    db.saveCart(p);
                    // The adapter, cart flag and nav counter are refreshed only if both database
                    // calls succeed; an exception is logged and the dialog still closes.
                    adapter.notifyDataSetChanged();
                    refreshCartButton(model.id);
                    updateNavCounter();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }

                owndialog.dismiss();
            }
        });

        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Remove deletes the product's row and refreshes the same views as saving does.
                db.deleteActiveCart(model.id);
                adapter.notifyDataSetChanged();
                refreshCartButton(model.id);
                updateNavCounter();
                owndialog.dismiss();
            }
        });

        owndialog.show();
        owndialog.getWindow().setAttributes(lp);
    }


    //dialog product
    private void dialogProductAction(Product model, int position) {
        // A new product starts at one unit at model.price, and number_of_item is reset below
        // because the shared field may still hold the last dialog's count.
        _price_product=model.price;
        _price_product_string=String.format(Locale.US,"%1$,.0f", _price_product);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(model.name);
        final TextView qty = (TextView) dialog.findViewById(R.id.quantity);
        final TextView price_total = (TextView) dialog.findViewById(R.id.price_total);

        number_of_item=1;
        price_total.setText(" " +_price_product_string+" "+info.currency);

        ImageView img_decrease = (ImageView) dialog.findViewById(R.id.img_decrease);
        img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number_of_item > 1) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product=model.price*number_of_item;
                    _price_product_string=String.format(Locale.US,"%1$,.0f", _price_product);
                    price_total.setText(" " +_price_product_string+" "+info.currency);
                }
            }
        });

        ImageView img_increase = (ImageView) dialog.findViewById(R.id.img_increase);
        img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (number_of_item < model.qty && number_of_item < model.target) {
                    number_of_item++;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product=model.price*number_of_item;
                    _price_product_string=String.format(Locale.US,"%1$,.0f", _price_product);
                    price_total.setText(" " +_price_product_string+" "+info.currency);
                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button bt_save = (Button) dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cart p= new Cart(model.id,model.name, model.image,
                        number_of_item, model.price, model.price_discount,
                        System.currentTimeMillis(), model.qty,model.target);
                try {
                    // Only a save is needed here, since no row existed for this product when the
                    // dialog opened.
                    db.saveCart(p);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(model.id);
                    updateNavCounter();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }

                dialog.dismiss();
            }
        });

        Button bt_remove = (Button) dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the add dialog this button just closes the dialog without touching the
                // database.
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }



    /**
     * Goes through MainActivity's static instance, so it relies on that activity being alive.
     */
    private void updateNavCounter() {
        MainActivity.getInstance().updatenav();
    }




    /**
     * Re-reads the row after a change, so flag_cart reflects what is now stored rather than what
     * the dialog intended.
     */
    private void refreshCartButton(Long item_id) {
        Cart cart = db.getCart(item_id);

        if (cart != null) {

            this.flag_cart = true;

        } else {

            this.flag_cart = false;

        }
    }



    private void requestListProduct() {
        // The request is keyed by the user id stored in SharedPref.
        this.callbackCall = RestAdapter.createAPI().getsupersaleproduct(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // Success needs both a non-null body and status "success"; then the list is shown,
                // filled, and MainActivity is told the products have loaded.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.insertData(resp.products);
                    MainActivity.getInstance().product_load = true;
                    MainActivity.getInstance().showDataLoaded();
                    MainActivity.getInstance().visible(true);
                } else {

                    // A reply with no body or another status only hides the section through
                    // visible(false); no failure dialog is shown.
                    MainActivity.getInstance().visible(false);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A call cancelled by onDestroyView also ends here; it skips the failure dialog
                // but still calls visible(false).
                if (!call.isCanceled()) onFailRequest();
                MainActivity.getInstance().visible(false);
            }

        });
    }

    private void onFailRequest() {
        // Picks the message from connectivity: a connected device gets the load-failed text, an
        // offline one gets the no-internet text.
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void showFailedView(int msg) {
        // MainActivity shows the failure dialog, so this fragment has no error view of its own.
        MainActivity.getInstance().showDialogFailed(msg);
    }


}
