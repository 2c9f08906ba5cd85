/*
 * Keeps the shopping cart and past orders in a local SQLite database with two tables. A cart line
 * whose order id is -1 belongs to the active cart; any other value ties the line to the order with
 * that id. saveOrder writes the order row and then each of its lines as they stand, without
 * setting their order id. Inserts replace any row with the same primary key. The constructor opens
 * one writable handle, which every method except getActiveCartSize uses.
 */
package ir.eldevel.shiraztool.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Order;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * onUpgrade only logs, so raising this number leaves both tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "shiraztools.db";

    private static final String TABLE_CART = "cart";
    private static final String COL_CART_ID = "COL_CART_ID";
    /**
     * A value of -1 marks a line of the active cart. Queries below filter on it with =-1 and <>-1.
     */
    private static final String COL_CART_ORDER_ID = "COL_CART_ORDER_ID";
    private static final String COL_CART_PRODUCT_ID = "COL_CART_PRODUCT_ID";
    private static final String COL_CART_PRODUCT_NAME = "COL_CART_PRODUCT_NAME";
    private static final String COL_CART_IMAGE = "COL_CART_IMAGE";
    private static final String COL_CART_AMOUNT = "COL_CART_AMOUNT";
    private static final String COL_CART_PRICE_ITEM = "COL_CART_PRICE_ITEM";
    private static final String COL_CART_OLDPRICE_ITEM = "COL_CART_OLDPRICE_ITEM";
    private static final String COL_CART_CREATED_AT = "COL_CART_CREATED_AT";
    private static final String COL_CART_QTY = "COL_CART_QTY";
    private static final String COL_CART_TARGET = "COL_CART_TARGET";

    /**
     * ORDER is an SQL keyword, so a table named just order would need quoting in every statement.
     */
    private static final String TABLE_ORDER = "table_order";
    private static final String COL_ORDER_ID = "COL_ORDER_ID";
    private static final String COL_ORDER_CODE = "COL_ORDER_CODE";
    private static final String COL_ORDER_TOTAL_FEES = "COL_ORDER_TOTAL_FEES";
    private static final String COL_ORDER_CREATED_AT = "COL_ORDER_CREATED_AT";

    private SQLiteDatabase db;
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // On first run this creates the file and calls onCreate, so both tables exist before any
        // other method here runs.
        this.db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new. The tables have no foreign key between them, so
        // the order of creation does not matter.
        createTableOrder(db);
        createTableCart(db);
    }

    private void createTableOrder(SQLiteDatabase db) {
        // The order id has no AUTOINCREMENT and comes from Order.orderid. Total fees are stored as
        // TEXT.
        final String CREATE_TABL_ORDER = "CREATE TABLE " + TABLE_ORDER + " (" +
                COL_ORDER_ID + " INTEGER PRIMARY KEY, " +
                COL_ORDER_CODE + " TEXT, " +
                COL_ORDER_TOTAL_FEES + " TEXT, " +
                COL_ORDER_CREATED_AT + " NUMERIC )";

        db.execSQL(CREATE_TABL_ORDER);
    }

    private void createTableCart(SQLiteDatabase db) {
        // The id autoincrements only when no id value is given. getCartValue puts cart.id, so a
        // set id is stored as given and replaces any line that already has it.
        final String CREATE_TABL_CART = "CREATE TABLE " + TABLE_CART + " (" +
                COL_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_CART_ORDER_ID + " INTEGER, " +
                COL_CART_PRODUCT_ID + " INTEGER, " +
                COL_CART_PRODUCT_NAME + " TEXT, " +
                COL_CART_IMAGE + " TEXT, " +
                COL_CART_AMOUNT + " INTEGER, " +
                COL_CART_PRICE_ITEM + " NUMERIC, " +
                COL_CART_OLDPRICE_ITEM + " NUMERIC, " +
                COL_CART_CREATED_AT + " NUMERIC, " +
                COL_CART_QTY + " INTEGER, " +
                COL_CART_TARGET + " INTEGER )";

        db.execSQL(CREATE_TABL_CART);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("DB ", "onUpgrade " + oldVersion + " to " + newVersion);
    }

    public void truncateDB(SQLiteDatabase db) {
        // Only the cart table is dropped and created again, losing both active and ordered lines;
        // the order table is kept.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        createTableCart(db);
    }

    /**
     * The order insert and each line insert commit one by one, without a shared transaction.
     */
    public void saveOrder(Order order) {


        ContentValues values;
        values = getOrderValue(order);
        db.insertWithOnConflict(TABLE_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);


        // Each line keeps the order_id already set on the Cart; this loop does not change it.
        for (Cart cart : order.cart_list) {
            saveCart(cart);
        }
    }

    public void saveCart(Cart cart) {

        ContentValues values;

        values = getCartValue(cart);
        // The primary key is the only unique column, so saving a Cart with an existing id
        // overwrites that line, for example to change its qty.
        db.insertWithOnConflict(TABLE_CART, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ContentValues getOrderValue(Order order) {

        ContentValues values = new ContentValues();

        values.put(COL_ORDER_ID, order.orderid);
        values.put(COL_ORDER_CODE, order.code);
        values.put(COL_ORDER_TOTAL_FEES, order.total_fees);
        values.put(COL_ORDER_CREATED_AT, order.created_at);

        return values;
    }

    private ContentValues getCartValue(Cart cart) {

        ContentValues values = new ContentValues();

        values.put(COL_CART_ID, cart.id);
        values.put(COL_CART_ORDER_ID, cart.order_id);
        values.put(COL_CART_PRODUCT_ID, cart.product_id);
        values.put(COL_CART_PRODUCT_NAME, cart.product_name);
        values.put(COL_CART_IMAGE, cart.image);
        values.put(COL_CART_AMOUNT, cart.amount);
        values.put(COL_CART_PRICE_ITEM, cart.price_item);
        values.put(COL_CART_OLDPRICE_ITEM, cart.oldprice_item);
        values.put(COL_CART_CREATED_AT, cart.created_at);
        values.put(COL_CART_QTY, cart.qty);
        values.put(COL_CART_TARGET, cart.target);

        return values;
    }

    /**
     * The argument is a product id, not a cart row id. Only active-cart lines (order id -1) are
     * searched. Returns null when none matches, and the first row the cursor returns when several
     * lines share the product.
     */
    public Cart getCart(long id) {

        Cart cart = null;
        String selectQuery =
                "SELECT * " +
                        "FROM " + TABLE_CART + " c " +
                        "WHERE " + COL_CART_ORDER_ID + "=-1 AND c." + COL_CART_PRODUCT_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id + ""});

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            cart = getCartByCursor(cursor);
        }
        cursor.close();

        return cart;
    }

    private Cart getCartByCursor(Cursor cursor) {

        Cart cart = new Cart();
        // Columns are read by name, so the column order of SELECT * does not matter.
        cart.id = cursor.getLong(cursor.getColumnIndex(COL_CART_ID));
        cart.order_id = cursor.getLong(cursor.getColumnIndex(COL_CART_ORDER_ID));
        cart.product_id = cursor.getLong(cursor.getColumnIndex(COL_CART_PRODUCT_ID));
        cart.product_name = cursor.getString(cursor.getColumnIndex(COL_CART_PRODUCT_NAME));
        cart.image = cursor.getString(cursor.getColumnIndex(COL_CART_IMAGE));
        cart.amount = cursor.getInt(cursor.getColumnIndex(COL_CART_AMOUNT));
        cart.price_item = cursor.getDouble(cursor.getColumnIndex(COL_CART_PRICE_ITEM));
        cart.oldprice_item = cursor.getDouble(cursor.getColumnIndex(COL_CART_OLDPRICE_ITEM));
        cart.created_at = cursor.getLong(cursor.getColumnIndex(COL_CART_CREATED_AT));
        cart.qty = cursor.getLong(cursor.getColumnIndex(COL_CART_QTY));
        cart.target = cursor.getLong(cursor.getColumnIndex(COL_CART_TARGET));

        return cart;
    }

    /**
     * Newest first by creation time. Returns an empty list, never null, when the active cart has
     * no lines.
     */
    public List<Cart> getActiveCartList() {

        List<Cart> list = new ArrayList<>();
        String selectQuery =
                " SELECT * " +
                        " FROM " + TABLE_CART + " c " +
                        " WHERE c." + COL_CART_ORDER_ID + "=-1" +
                        " ORDER BY c." + COL_CART_CREATED_AT + " DESC ";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
            list = getListCartByCursor(cursor);
        cursor.close();

        return list;
    }

    /**
     * The long is joined straight into the SQL. Passing -1 returns the active cart, the same rows
     * getActiveCartList gives.
     */
    public List<Cart> getCartByOrderId(long orderId) {

        List<Cart> list = new ArrayList<>();
        String selectQuery =
                " SELECT * " +
                        " FROM " + TABLE_CART + " c " +
                        " WHERE c." + COL_CART_ORDER_ID + "=" + orderId +
                        " ORDER BY c." + COL_CART_CREATED_AT + " DESC ";
        Cursor cursor = db.rawQuery("" + selectQuery, null);
        if (cursor.moveToFirst())
            list = getListCartByCursor(cursor);
        cursor.close();

        return list;
    }

    private List<Cart> getListCartByCursor(Cursor cursor) {

        List<Cart> list = new ArrayList<>();
        // Rewinds to the first row, so the result does not depend on where the caller left the
        // cursor.
        if (cursor.moveToFirst()) {
            do {
                Cart cart = getCartByCursor(cursor);
                list.add(cart);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Removes the order row, then every line tied to it. id must not be null, since toString is
     * called on it. A call with -1 empties the active cart.
     */
    public void deleteOrder(Long id) {

        db.delete(TABLE_ORDER, COL_ORDER_ID + " = ?", new String[]{id.toString()});

        db.delete(TABLE_CART, COL_CART_ORDER_ID + " = ?", new String[]{id.toString()});
    }

    /**
     * Clears every order and every ordered line but keeps the active cart. Lines whose order id is
     * NULL match neither <>-1 nor =-1, so no delete here removes them.
     */
    public void deleteOrder() {

        db.execSQL("DELETE FROM " + TABLE_ORDER);

        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE " + COL_CART_ORDER_ID + "<>-1");
    }

    /**
     * id is a product id. Only that product's active-cart lines are removed; ordered lines with
     * the same product stay.
     */
    public void deleteActiveCart(Long id) {

        db.delete(TABLE_CART, COL_CART_ORDER_ID + " = ? AND " + COL_CART_PRODUCT_ID + " = ?", new String[]{"-1" , id.toString()});
    }

    public void deleteActiveCart() {

        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE " + COL_CART_ORDER_ID + "=-1");
    }

    public int getOrderSize() {
        // Counts rows with COUNT(*) and narrows the long result to int.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_ORDER);
        return (int) count;
    }

    public int getCartSize() {
        // Counts every cart line, active and ordered alike. Use getActiveCartSize for the active
        // cart alone.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_CART);
        return (int) count;
    }

    public int getActiveCartSize() {
        // Fetches the ids of active lines and counts the cursor rows. This uses a handle from
        // getReadableDatabase, not the db field.
        String countQuery = "SELECT c." + COL_CART_ID + " FROM " + TABLE_CART + " c "+
                "WHERE c." + COL_CART_ORDER_ID + "=-1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;

    }

}
