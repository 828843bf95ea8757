/*
 * Turns a Retrofit response body into a typed object: it reads the whole body as one string,
 * passes it through CryptoUtil.decrypt and parses the result with the Gson TypeAdapter given at
 * construction.
 */
package com.galtenor.update.codec;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecryptResponseConverter<T> implements Converter<ResponseBody, T> {
    private TypeAdapter<T> adapter;

    public DecryptResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        String decrypt = CryptoUtil.decrypt(responseBody.string());
        // A null result from decrypt is logged as length 0 rather than failing here, and it is
        // still passed on to the adapter unchanged.
        Log.d("DecryptConverter", "DecryptConverter/convert() : decrypt length = " + (decrypt == null ? 0 : decrypt.length()));
        return adapter.fromJson(decrypt);
    }
}
