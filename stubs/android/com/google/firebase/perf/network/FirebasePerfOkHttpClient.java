// Stand-in for Firebase Performance's OkHttp wrapper, which is not served: it hands the call on
// to OkHttp as it is, without measuring it.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
