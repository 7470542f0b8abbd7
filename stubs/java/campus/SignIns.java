/*
 * Part of the campus server replacement (see CampusServer): the signins endpoints. A sign-in is a
 * row of "registrations" (activity_id, fu_id, time, pictures: the URLs of its served photos).
 */
package campus;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SignIns {

	static void register(final CampusServer server) {
		server.on("activity/Show_activity_registration_person", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("该学号不存在");
			}
			JsonObject data = new JsonObject();
			data.add("fu_id", user.get("fu_id"));
			data.add("fu_realname", user.get("studentName"));
			data.addProperty("time", CampusServer.now());
			return CampusServer.ok(data, "查询成功");
		});
		server.on("activity/Activity_registration", request -> {
			String activityId = request.get("activity_id");
			if (server.find("activities", "activity_id", activityId) == null) {
				return CampusServer.fail("活动不存在");
			}
			if (server.find("users", "fu_id", request.get("fu_id")) == null) {
				return CampusServer.fail("该学号不存在");
			}
			String id = server.nextId("registrations", "registration_id");
			JsonArray pictures = new JsonArray();
			List<byte[]> files = request.files.get("pictureArray[]");
			for (int i = 0; files != null && i < files.size(); i++) {
				pictures.add(server.putFile("signin_" + id + "_" + i + ".jpg", files.get(i)));
			}
			JsonObject row = new JsonObject();
			row.addProperty("registration_id", id);
			row.addProperty("activity_id", activityId);
			row.addProperty("fu_id", request.get("fu_id"));
			row.addProperty("time", CampusServer.now());
			row.add("pictures", pictures);
			server.table("registrations").add(row);
			return CampusServer.ok(row, "签到成功,本活动已有" + count(server, activityId) + "人次签到");
		});
	}

	/** How many sign-ins the activity has. */
	static int count(CampusServer server, String activityId) {
		int count = 0;
		for (JsonElement row : server.table("registrations")) {
			if (row.getAsJsonObject().get("activity_id").getAsString().equals(activityId)) {
				count++;
			}
		}
		return count;
	}
}
