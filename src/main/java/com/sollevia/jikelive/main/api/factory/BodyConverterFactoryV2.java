/*
 * Retrofit converter factory that handles responses only. It decrypts and parses them with Gson
 * through DecryptConverter, and leaves request bodies to other factories because
 * requestBodyConverter is not overridden.
 */
package com.sollevia.jikelive.main.api.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sollevia.jikelive.main.api.converter.DecryptConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BodyConverterFactoryV2 extends Converter.Factory {

	private final Gson mGson;

	public BodyConverterFactoryV2(Gson gson) {
		mGson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter adapter = mGson.getAdapter(TypeToken.get(type));
		return new DecryptConverter(adapter);
	}

}
