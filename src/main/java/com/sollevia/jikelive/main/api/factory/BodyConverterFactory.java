/*
 * Connects the encrypting request converter and the decrypting response converter to Retrofit. For
 * each body type Retrofit asks about, it looks up Gson's TypeAdapter for that type and wraps it.
 * Every request converter receives the same commonBody.
 */
package com.sollevia.jikelive.main.api.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sollevia.jikelive.main.api.converter.DecryptConverter;
import com.sollevia.jikelive.main.api.converter.RequestBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BodyConverterFactory extends Converter.Factory {

	private final Gson mGson;
	/**
	 * Every request converter holds this same instance and reads it at conversion time, so later
	 * changes show up in requests converted afterwards.
	 */
	private final JSONObject commonBody;

	public BodyConverterFactory(Gson gson, JSONObject commonBody) {
		mGson = gson;
		this.commonBody = commonBody;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// A raw TypeAdapter is used because the type is only known at runtime. A non-null
		// converter is returned for every type, so Retrofit never asks factories added after this
		// one.
		TypeAdapter adapter = mGson.getAdapter(TypeToken.get(type));
		return new RequestBodyConverter<>(adapter, commonBody);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter adapter = mGson.getAdapter(TypeToken.get(type));
		return new DecryptConverter<>(adapter);
	}

}
