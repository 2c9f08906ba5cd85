/*
 * Shows a horizontal list of products related to one product id and lets the user add each one to
 * the local cart, or change or remove its cart entry. onCreateView reads the "productid" argument,
 * initComponent builds the list and adapter, and requestListProduct fetches related products over
 * Retrofit and fills the adapter. It also tells MainActivity and ActivityProductDetails whether to
 * show or hide the section. Tapping a priced item opens one of two quantity dialogs, chosen by
 * whether DatabaseHandler already holds a cart row for it. Both dialogs share number_of_item and
 * the price fields, and a save writes the row and refreshes MainActivity's nav counter.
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

public class FragmentProduct extends Fragment {

    /**
     * Inflated layout, set in onCreateView before initComponent looks up the list inside it.
     */
    private View root_view;
    private RecyclerView recyclerView;
    private AdapterSameProduct adapter;
    private SharedPref sharedPref;
    private DatabaseHandler db;
    private TextView counter;
    /**
     * The in-flight request, kept so onDestroyView can cancel it.
     */
    private Call<CallbackProduct> callbackCall = null;

    /**
     * Quantity shown in whichever dialog is open; it is reset to 1 for a new item or to the stored
     * amount for an item already in the cart.
     */
    private int number_of_item = 1;
    /**
     * Unit price times number_of_item for the open dialog; _price_product_string holds it
     * formatted with grouping commas and no decimals.
     */
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    /**
     * Shop info read from SharedPref; its currency label is appended to every total shown in the
     * dialogs.
     */
    private Info info;
    /**
     * Set by refreshCartButton: true when a cart row exists for the product last saved or removed.
     */
    private boolean flag_cart = false;

    /**
     * Id whose related products are requested; the "0" default is replaced by the argument in
     * onCreateView.
     */
    private String productid = "0";

    public FragmentProduct() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_product, null);
        // The fragment must be created with an arguments Bundle; without one getArguments()
        // returns null and this line throws.
        productid = getArguments().getString("productid");

        // initComponent must run first: the request below reads sharedPref, and its callback uses
        // recyclerView and adapter.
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

    /**
     * Creates the database and preference helpers before anything else, because every dialog reads
     * info.currency and the tap handler queries db.
     */
    private void initComponent() {
        db = new DatabaseHandler(getActivity());
        sharedPref = new SharedPref(getActivity());
        info = sharedPref.getInfoData();

        recyclerView = (RecyclerView) root_view.findViewById(R.id.recyclerView);
        // Overrides smoothScrollToPosition so programmatic scrolls use a scroller with a fixed,
        // density-scaled speed instead of the default one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The result is milliseconds per pixel: at 480 dpi, 2000 / 480 ≈ 4.17 ms,
                        // so scrolling 1000 pixels takes about 4.2 seconds.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes never resize the list itself, so it can skip a
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 10 off-screen item views bound so scrolling back doesn't rebind them.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        // The adapter starts empty; rows arrive only through insertData in requestListProduct.
        adapter = new AdapterSameProduct(getActivity(), recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // Stops the list passing scroll to an enclosing scrolling parent; it also stays hidden
        // until a successful response makes it visible.
        recyclerView.setNestedScrollingEnabled(false);

        // on item list clicked
        recyclerView.setVisibility(View.GONE);
        // Image taps open the details screen for the tapped product, passing its three category
        // ids.
        adapter.setOnItemClickListener(new AdapterSameProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                ActivityProductDetails.navigate(getActivity(), obj.id, 0L, 0L, "", false, obj.maincat_id, obj.subcat_id, obj.lastcat_id);
            }
        });

        // Row taps lead to the cart dialogs rather than to navigation.
        adapter.setOnItemClickListener(new AdapterSameProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {

                // A product with no name is treated as not yet loaded: a short toast and nothing
                // else.
                if (obj.name == null || obj.name.equals("")) {
                    Toast.makeText(getContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The presence of a cart row chooses the dialog: an existing row opens the
                // edit/remove dialog, otherwise the add dialog opens. In both branches a price of
                // zero or less only shows the same long toast.
                Cart cart = db.getCart(obj.id);
                if (cart != null) {
                    if (obj.price > 0) {
                        dialogownproduct(obj, pos, cart);

                    } else {

                        Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (obj.price > 0) {
                        dialogProductAction(obj, pos);
                    } else {
                        Toast.makeText(getContext(), "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                    }
                }
            }

        });


    }


    /**
     * Relies on the static MainActivity instance existing while this fragment is shown.
     */
    private void updateNavCounter() {
        MainActivity.getInstance().updatenav();
    }


    private void refreshCartButton(Long productid) {
        Cart cart = db.getCart(productid);

        if (cart == null) {
            this.flag_cart = false;

        } else {
            this.flag_cart = true;

        }
    }


    /**
     * The request is keyed by the product id and the user id stored in SharedPref.
     */
    private void requestListProduct() {

        callbackCall = RestAdapter.createAPI().getsameproduct(productid, sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // Only a non-null body whose status is "success" reveals the list; anything else
                // hides the section.
                if (resp != null && resp.status.equals("success")) {


                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.insertData(resp.products);
                    // The flag and showDataLoaded tell MainActivity that this section has finished
                    // loading.
                    MainActivity.getInstance().product_load = true;
                    MainActivity.getInstance().showDataLoaded();
                    ActivityProductDetails.getInstance().show();

                    Log.e("malzoom", "onResponse:show ");

                } else {
                    // A null body or non-success status hides the section in the details activity
                    // without any error dialog.
                    Log.e("malzoom", "onResponse:hiden ");
                    ActivityProductDetails.getInstance().hiden();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                // The section is hidden on every failure, but the error dialog appears only when
                // the call wasn't cancelled, because the cancel in onDestroyView also lands here.
                ActivityProductDetails.getInstance().hiden();
                Log.e("malzoom", "onResponse:fail ");
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }

        });


    }

    /**
     * Chooses the message by connectivity: a generic load failure when the network is up, the
     * no-internet text when it is down.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);

        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void showFailedView(int message) {

        // MainActivity owns and shows the error dialog.
        MainActivity.getInstance().showDialogFailed(message);
    }


    /**
     * Edit dialog for a product already in the cart. The starting total uses the stored unit price
     * times the stored amount: for example 150000 × 3 gives "450,000".
     */
    private void dialogownproduct(Product obj, int pos, Cart cart) {

        _price_product = cart.price_item * cart.amount;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);
        // Copies the window's attributes and widens the dialog to full width; they are applied
        // only after dialog.show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView d_product_title = (TextView) dialog.findViewById(R.id.title);
        d_product_title.setText(obj.name);

        final TextView d_quantity = dialog.findViewById(R.id.quantity);
        d_quantity.setText(String.valueOf(cart.amount));
        final TextView d_price_total = dialog.findViewById(R.id.price_total);
        // The counter starts at the stored amount, so the buttons adjust from it.
        number_of_item = cart.amount;

        d_price_total.setText(" " + _price_product_string + " " + info.currency);
        Button d_bt_save = dialog.findViewById(R.id.bt_save);
        d_bt_save.setText("ویرایش تعداد محصول");
        Button d_bt_remove = dialog.findViewById(R.id.bt_remove);
        d_bt_remove.setText("حذف محصول از سبد");
        ImageView d_img_decrease = (ImageView) dialog.findViewById(R.id.img_decrease);
        d_img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; each change recomputes the total from the
                // product's current price, not the stored cart price.
                if (number_of_item > 1) {
                    number_of_item = number_of_item - 1;
                    d_quantity.setText(String.valueOf(number_of_item));

                    _price_product = obj.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    d_price_total.setText(" " + _price_product_string + " " + info.currency);
                }
            }
        });

        ImageView d_img_increase = (ImageView) dialog.findViewById(R.id.img_increase);
        d_img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step up is allowed only while the count is below both stock qty and target:
                // with qty 5, target 3 and count 3, the toast shows instead.
                if (number_of_item < obj.qty && number_of_item < obj.target) {
                    number_of_item = number_of_item + 1;
                    d_quantity.setText(String.valueOf(number_of_item));

                    _price_product = obj.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    d_price_total.setText(" " + _price_product_string + " " + info.currency);
                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        d_bt_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Builds a fresh row with the chosen count, current prices, stock limits and a
                // timestamp.
                Cart c = new Cart(obj.id, obj.name, obj.image, number_of_item, obj.price, obj.price_discount, System.currentTimeMillis(), obj.qty, obj.target);

                try {
                    // Deleting first replaces the existing row instead of adding a second one; any
                    // exception is only logged, and the dialog closes either way.
                    db.deleteActiveCart(obj.id);
                    db.saveCart(c);
                    // Rebinds every row so the list reflects the new cart state.
                    adapter.notifyDataSetChanged();
                    refreshCartButton(obj.id);
                    updateNavCounter();

                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }

                dialog.dismiss();
            }
        });


        //  btRemove
        d_bt_remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removes the row at once, with no confirmation, and then refreshes the list and
                // the nav counter.
                db.deleteActiveCart(obj.id);
                adapter.notifyDataSetChanged();
                refreshCartButton(obj.id);
                updateNavCounter();
                dialog.dismiss();
            }
        });
        //  END BT REMOVE

        dialog.show();
        // Set dialog layout params
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Add dialog for a product with no cart row; the total starts at one unit's price.
     */
    private void dialogProductAction(Product obj, int pos) {

        _price_product = obj.price;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);


        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView d_product_title = (TextView) dialog.findViewById(R.id.title);
        d_product_title.setText(obj.name);

        final TextView d_quantity = dialog.findViewById(R.id.quantity);
        final TextView d_price_total = dialog.findViewById(R.id.price_total);
        // Reset because the shared field may still hold the count from a previous dialog.
        number_of_item = 1;

        d_price_total.setText(" " + _price_product_string + " " + info.currency);


        ImageView d_img_decrease = (ImageView) dialog.findViewById(R.id.img_decrease);
        d_img_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number_of_item > 1) {
                    number_of_item = number_of_item - 1;
                    d_quantity.setText(String.valueOf(number_of_item));

                    _price_product = obj.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    d_price_total.setText(" " + _price_product_string + " " + info.currency);
                }
            }
        });

        ImageView d_img_increase = (ImageView) dialog.findViewById(R.id.img_increase);
        d_img_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number_of_item < obj.qty && number_of_item < obj.target) {
                    number_of_item = number_of_item + 1;
                    d_quantity.setText(String.valueOf(number_of_item));

                    _price_product = obj.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    d_price_total.setText(" " + _price_product_string + " " + info.currency);
                } else {
                    Toast.makeText(getContext(), "برای این محصول محدودیت خرید وجود دارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button d_bt_save = dialog.findViewById(R.id.bt_save);
        d_bt_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Cart c = new Cart(obj.id, obj.name, obj.image, number_of_item, obj.price, obj.price_discount, System.currentTimeMillis(), obj.qty, obj.target);

                try{
                    // Only a save is needed here, since no row existed when the dialog opened.
                    db.saveCart(c);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(obj.id);
                    updateNavCounter();

                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }

                dialog.dismiss();
            }
        });

        Button d_bt_remove = dialog.findViewById(R.id.bt_remove);
        // In this dialog the remove button just closes it without touching the database.
        d_bt_remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Full-width params take effect only once the dialog's window has been shown.
        dialog.getWindow().setAttributes(lp);
    }

}
