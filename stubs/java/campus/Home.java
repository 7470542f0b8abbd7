/*
 * Part of the campus server replacement (see CampusServer): the home endpoints.
 */
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Home {

	static void register(final CampusServer server) {
		// 首页轮播:推荐的活动,每个一张纯色占位图
		server.on("activity/indexImages", request -> {
			JsonArray rows = new JsonArray();
			for (JsonElement element : server.table("activities")) {
				JsonObject activity = element.getAsJsonObject();
				if (!activity.has("recommendFlag") || !"1".equals(activity.get("recommendFlag").getAsString())) {
					continue;
				}
				String id = activity.get("activity_id").getAsString();
				JsonObject row = new JsonObject();
				row.addProperty("activity_id", id);
				row.add("activityTitle", activity.get("activity_title"));
				row.addProperty("activityPicture", server.putFile("index_" + id + ".png",
						CampusServer.solidPng(320, 160, activity.get("color").getAsInt())));
				rows.add(row);
			}
			return CampusServer.ok(rows, rows.size() > 0 ? "获取成功" : "暂无推荐活动");
		});
	}
}
