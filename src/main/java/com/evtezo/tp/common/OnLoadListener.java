/*
 * Load callbacks: progress percent, result with its url, or failure as an Android Message.
 */
package com.evtezo.tp.common;

import android.os.Message;

public interface OnLoadListener<T> {

	void loading(int percent);

	void loaded(T resultContent, String url);

	void loadFail(Message msgError);

}
