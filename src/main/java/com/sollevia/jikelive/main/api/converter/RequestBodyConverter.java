/*
 * Serializes a request object for Retrofit. Gson first turns the value into JSON, then every key
 * of the shared commonBody is copied into that JSON object, and the merged text is encrypted with
 * CryptoUtil before it becomes the request body.
 */
package com.sollevia.jikelive.main.api.converter;

import com.google.gson.TypeAdapter;
import com.sollevia.jikelive.main.net.LogUtil;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

	private static final String TAG = "RequestBodyConverter";

	private TypeAdapter<T> adapter;
	/**
	 * Fields added to every request; put replaces existing keys, so on a name clash these values
	 * overwrite the object's own.
	 */
	private JSONObject commonBody;

	public RequestBodyConverter(TypeAdapter<T> adapter, JSONObject commonBody) {
		this.adapter = adapter;
		this.commonBody = commonBody;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		String buffer = adapter.toJson(value);

		String newRequest;

		// If the serialized value is not a JSON object (for example a JSON array or a bare
		// string), the constructor throws JSONException and the unmerged text is encrypted
		// instead, without the common fields.
		try {
			JSONObject jsonObject = new JSONObject(buffer);
			Iterator<String> keys = commonBody.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				jsonObject.put(key, commonBody.opt(key));
			}
			newRequest = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			newRequest = buffer;
		}

		String encryptRequest = CryptoUtil.encrypt(newRequest);
		// The log line holds three forms of the request: the plain JSON, the merged JSON and the
		// encrypted string.
		LogUtil.log(TAG, "RequestBodyConverter/convert() : request = 【" + buffer + "】, newRequest = 【" + newRequest + "】, encryptRequest = 【" + encryptRequest + "】");

		// The body holds the encrypted string even though it is labelled application/json with a
		// UTF-8 charset.
		return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), encryptRequest);
	}
}
