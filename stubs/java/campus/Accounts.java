/*
 * Part of the campus server replacement (see CampusServer): login and the user's own account.
 */
package campus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Accounts {

	static void register(final CampusServer server) {
		for (JsonElement row : server.table("users")) {
			JsonObject user = row.getAsJsonObject();
			server.putFile(user.get("headPicture").getAsString(), CampusServer.solidPng(48, 48, user.get("color").getAsInt()));
		}
		server.on("account/login", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null || !user.get("password").getAsString().equals(request.get("userPwd"))) {
				return CampusServer.fail("用户名或密码错误");
			}
			return CampusServer.ok(profile(server, user), "登录成功");
		});
		server.on("account/UpdateUserPic", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			if (request.files.isEmpty() || request.files.values().iterator().next().get(0).length == 0) {
				return CampusServer.fail("请选择头像");
			}
			int flag = user.get("headPictureFlag").getAsInt() + 1;
			String name = "head_" + user.get("fu_id").getAsString() + "_" + flag + ".jpg";
			String url = server.putFile(name, request.files.values().iterator().next().get(0));
			user.addProperty("headPicture", name);
			user.addProperty("headPictureFlag", flag);
			return CampusServer.ok(url, "头像修改成功");
		});
		server.on("account/UpdateNickname", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			if (request.get("newNickname").trim().isEmpty()) {
				return CampusServer.fail("请输入新的昵称");
			}
			user.addProperty("nickName", request.get("newNickname"));
			return CampusServer.ok(profile(server, user), "昵称修改成功");
		});
	}

	/** The LoginPrefsession fields of a user. */
	public static JsonObject profile(CampusServer server, JsonObject user) {
		JsonObject data = new JsonObject();
		for (String field : new String[] { "fu_id", "userName", "studentName", "nickName", "headPictureFlag" }) {
			data.add(field, user.get(field));
		}
		data.addProperty("headPicture", server.url() + "/files/" + user.get("headPicture").getAsString());
		return data;
	}
}
