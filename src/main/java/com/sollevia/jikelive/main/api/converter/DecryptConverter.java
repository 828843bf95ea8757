/*
 * Turns an encrypted HTTP response body into a typed object for Retrofit. The whole body text goes
 * through CryptoUtil.decrypt, and the resulting JSON string is parsed by the Gson TypeAdapter
 * given at construction.
 */
package com.sollevia.jikelive.main.api.converter;

import android.util.Base64;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecryptConverter<T> implements Converter<ResponseBody, T> {

	private static final String TAG = "DecryptConverter";

	public static final String KEY = "YOUR_KEY";

	/**
	 * Gson adapter for the target type T, supplied by the converter factory that builds this
	 * instance.
	 */
	private TypeAdapter<T> adapter;

	public DecryptConverter(TypeAdapter<T> adapter) {
		this.adapter = adapter;
	}

	private static String decrypt(String content, String key, String inputCharset) throws UnsupportedEncodingException {
		byte[] keyBytes = key.getBytes("utf-8");
		byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);

		for (int i = 0; i < keyBytes.length; i++) {
			byte k = keyBytes[i];
			for (int j = 0; j < contentBytes.length; j++) {
				contentBytes[j] = (byte) (contentBytes[j] ^ k);
			}
		}

		if (inputCharset.equalsIgnoreCase("utf-8")) {
			return new String(contentBytes, "utf-8");
		} else if (inputCharset.equalsIgnoreCase("base64")) {
			return Base64.encodeToString(contentBytes, Base64.DEFAULT);
		}
		throw new RuntimeException("unsupport format");
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		// value.string() reads the entire body into memory and consumes it in OkHttp, so the body
		// cannot be read a second time.
		String decrypt = CryptoUtil.decrypt(value.string());
		// Only the length is logged, not the decrypted text, and a null result is logged as length
		// 0.
		Log.d(TAG, "DecryptConverter/convert() in main : decrypt length = " + (decrypt == null ? 0 : decrypt.length()));
		return adapter.fromJson(decrypt);
	}
}
