/*
 * Wires a controller by reflection and runs its @Action requests. bind fills every IB_-prefixed
 * field with the view whose id it finds by name, then hands each @Action field to the
 * ActionListener field its annotation names. actionPerformed finds which @Action field holds the
 * given ActionDeal and reads that field's url and generic data type. It posts the parameters on
 * the ThreadPoolManager pool under this controller and turns the JSON reply into an ActionBundle.
 * That bundle reaches handleResult on the main thread unless the controller has been stopped. bind
 * must run after the layout is set, because views are looked up with findViewById.
 */
package com.evtezo.tp.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.constantpath.NetHostInfo;
import com.evtezo.tp.controller.Controller;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.ActionListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 动态代理:把 IB_x 字段绑定到 R.id.<包名末段>_x 的视图,把 @Action 字段接到它的按钮,
 * 并在线程池中以表单 POST 请求 @Action 的 url,结果在主线程交给 handleResult
 */
public class DynamicCode {

	/**
	 * Fields whose names start with this get a view; the rest of the name follows the package
	 * prefix to form the id name.
	 */
	private static final String PREFIX = "IB_";

	private static final Gson gson = new Gson();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Controller controller;

	public DynamicCode(Controller controller) {
		this.controller = controller;
	}

	/** 绑定视图与动作按钮 */
	public void bind() {
		String pkg = controller.getClass().getPackage().getName();
		// The id name prefix is the last segment of the controller's package plus an underscore.
		// For a controller in com.evtezo.tp.controller.auxiliaryactivity, the field
		// IB_activitydetail_back is bound to R.id.auxiliaryactivity_activitydetail_back.
		String prefix = pkg.substring(pkg.lastIndexOf('.') + 1) + "_";
		try {
			// Walks up to Object so IB_ fields declared in base classes are bound too. A field
			// with no matching id makes getField throw, which surfaces as the
			// IllegalStateException below.
			for (Class<?> c = controller.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.getName().startsWith(PREFIX)) {
						int id = R.id.class.getField(prefix + field.getName().substring(PREFIX.length())).getInt(null);
						// findViewById answers null when the id is not in the current layout, and
						// that null is stored as is.
						View view = controller.findViewById(id);
						field.setAccessible(true);
						field.set(controller, view);
					}
				}
			}
			// A second pass, run after every view is bound, because the listener named by @Action
			// is an IB_ field in the shown controllers and must already hold its view.
			for (Class<?> c = controller.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Action action = field.getAnnotation(Action.class);
					if (action != null && action.actionListener().length() > 0) {
						field.setAccessible(true);
						// The listener field is looked up only in the class that declares the
						// @Action field, not in its superclasses; a missing name throws
						// NoSuchFieldException.
						Field listenerField = c.getDeclaredField(action.actionListener());
						listenerField.setAccessible(true);
						ActionListener listener = (ActionListener) listenerField.get(controller);
						listener.bindActionMethod((ActionDeal<?>) field.get(controller));
					}
				}
			}
		} catch (Exception e) {
			// Every reflection failure is rethrown unchecked, so a naming mismatch fails when the
			// screen is created rather than later.
			throw new IllegalStateException("bind " + controller.getClass().getName() + ": " + e, e);
		}
	}

	/** 请求 actionDeal 所在字段的 url,把结果交给它的 handleResult */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void actionPerformed(final ActionDeal actionDeal, final Map<String, String> params) {
		// Found by reference on every call; if two @Action fields held the same object, the first
		// one found wins.
		final Field field = fieldOf(actionDeal);
		final String url = NetHostInfo.resolve(field.getAnnotation(Action.class).url());
		// For a field declared ActionDeal<ActivityDetail> this is ActivityDetail, which is used
		// below to parse the data member.
		final Type dataType = dataTypeOf(field);
		ThreadPoolManager.getInstance().addTask(controller, new Runnable() {
			@Override
			public void run() {
				final ActionBundle bundle = new ActionBundle();
				bundle.actionName = field.getName();
				try {
					// Runs on a pool thread. Network errors, a non-JSON or non-object reply and
					// Gson failures all land in the catch.
					JsonObject reply = JsonParser.parseString(post(url, params)).getAsJsonObject();
					// Only a numeric status of exactly 2 counts as success. A missing status, or
					// any other value, leaves isNomal false while msg and data are still filled
					// in.
					bundle.isNomal = reply.has("status") && reply.get("status").getAsInt() == 2;
					if (reply.has("msg") && !reply.get("msg").isJsonNull()) {
						bundle.msg = reply.get("msg").getAsString();
					}
					JsonElement data = reply.get("data");
					if (data != null && !data.isJsonNull()) {
						// data stays null when the reply has no data member or it is JSON null.
						bundle.data = gson.fromJson(data, dataType);
					}
				} catch (Exception e) {
					L.d(L.TAG, url + " " + e);
					bundle.isNomal = false;
					// On failure the message is replaced by a fixed network error text, and data
					// stays null.
					bundle.msg = "网络连接失败,请稍后重试";
				}
				// controllerStop cancels with interruption, so a task cancelled during its request
				// posts nothing.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because the controller may be stopped
						// between post and run; a stopped controller never sees handleResult.
						if (!ThreadPoolManager.getInstance().isStopped(controller)) {
							actionDeal.handleResult(bundle);
						}
					}
				});
			}
		});
	}

	private Field fieldOf(ActionDeal<?> actionDeal) {
		for (Class<?> c = controller.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(Action.class) != null) {
					try {
						field.setAccessible(true);
						if (field.get(controller) == actionDeal) {
							return field;
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no @Action field holds " + actionDeal);
	}

	private static Type dataTypeOf(Field field) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			// Takes the first type argument. A raw ActionDeal field gives Object, so Gson then
			// builds its generic maps, lists and numbers.
			return ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return Object.class;
	}

	/** 表单编码 POST,返回应答正文 */
	static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// For status 400 and above the error stream is read instead, so the server's error body
		// still reaches the JSON parser. When that stream is null, the loop reads nothing and the
		// reply is the empty string.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; in != null && (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		conn.disconnect();
		// Decoded as UTF-8 whatever charset the server names.
		return buffer.toString("UTF-8");
	}
}
