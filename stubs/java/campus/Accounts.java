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
