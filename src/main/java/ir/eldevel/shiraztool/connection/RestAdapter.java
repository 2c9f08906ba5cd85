package ir.eldevel.shiraztool.connection;

import java.util.concurrent.TimeUnit;

import ir.eldevel.shiraztool.data.Constant;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * One client for every request, so its connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Reads Constant.WEB_URL at each call, so changing that field points later requests elsewhere.
     */
    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(API.class);
    }

}
