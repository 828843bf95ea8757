/*
 * Retrofit converter factory that serves both directions from one Gson instance. For any declared
 * type it looks up the Gson TypeAdapter and wraps it in a RequestBodyConverter for outgoing
 * bodies, with the shared defaultParams, or in a DecryptResponseConverter for incoming bodies.
 */
package com.galtenor.update.factory;

import com.galtenor.update.codec.DecryptResponseConverter;
import com.sollevia.jikelive.main.api.converter.RequestBodyConverter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CryptoConverterFactory extends Converter.Factory {
    private final Gson gson;
    /**
     * Shared by every request converter this factory creates.
     */
    private final JSONObject defaultParams;

    public CryptoConverterFactory(Gson gson, JSONObject defaultParams) {
        this.gson = gson;
        this.defaultParams = defaultParams;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This method never returns null. Retrofit uses the first factory that returns a
        // converter, so it stops at this factory for every request body type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(adapter, defaultParams);
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Same lookup as the request side, so every response type is decrypted before Gson parses
        // it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new DecryptResponseConverter<>(adapter);
    }
}
