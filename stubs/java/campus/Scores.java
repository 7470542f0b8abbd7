/*
 * Part of the campus server replacement (see CampusServer): the scores endpoints. Table
 * "scoreThemes" holds each activity's scoring themes (as_id, activity_id, sg_name), table "scores"
 * the scores given, one row per theme {activity_id, userName, as_id, score}; a user scores an
 * activity once.
 */
package campus;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Scores {

	static void register(final CampusServer server) {
		// 活动的各评分主题及已评分数的平均分(无人评过则无)
		server.on("Activity/Show_week_activity_score", request -> {
			JsonArray rows = new JsonArray();
			for (JsonElement themeRow : server.table("scoreThemes")) {
				JsonObject theme = themeRow.getAsJsonObject();
				if (!theme.get("activity_id").getAsString().equals(request.get("activityId"))) {
					continue;
				}
				double sum = 0;
				int count = 0;
				for (JsonElement row : server.table("scores")) {
					JsonObject score = row.getAsJsonObject();
					if (score.get("as_id").getAsString().equals(theme.get("as_id").getAsString())) {
						sum += score.get("score").getAsDouble();
						count++;
					}
				}
				JsonObject bean = new JsonObject();
				bean.add("as_id", theme.get("as_id"));
				bean.add("sg_name", theme.get("sg_name"));
				if (count > 0) {
					bean.addProperty("average", BigDecimal.valueOf(sum / count).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
				}
				rows.add(bean);
			}
			return CampusServer.ok(rows, "获取成功");
		});
		// 提交评分:activityThemeId 与 activityThemeScore 为逗号分隔的对应列表,分数 0-10
		server.on("activity/Week_activity_score", request -> {
			String activityId = request.get("activityId");
			String userName = request.get("userName");
			if (server.user(userName) == null) {
				return CampusServer.fail("用户不存在");
			}
			for (JsonElement row : server.table("scores")) {
				JsonObject score = row.getAsJsonObject();
				if (score.get("activity_id").getAsString().equals(activityId) && score.get("userName").getAsString().equals(userName)) {
					return CampusServer.fail("您已评过分,不能重复评分");
				}
			}
			String[] ids = request.get("activityThemeId").split(",");
			String[] values = request.get("activityThemeScore").split(",");
			JsonArray given = new JsonArray();
			for (int i = 0; i < ids.length; i++) {
				JsonObject theme = server.find("scoreThemes", "as_id", ids[i]);
				double value;
				try {
					value = Double.parseDouble(values[i]);
				} catch (RuntimeException e) {
					value = -1;
				}
				if (ids.length != values.length || theme == null || !theme.get("activity_id").getAsString().equals(activityId)
						|| value < 0 || value > 10) {
					return CampusServer.fail("评分数据有误");
				}
				JsonObject score = new JsonObject();
				score.addProperty("activity_id", activityId);
				score.addProperty("userName", userName);
				score.add("as_id", theme.get("as_id"));
				score.addProperty("score", value);
				given.add(score);
			}
			server.table("scores").addAll(given);
			return CampusServer.ok(null, "评分成功");
		});
	}
}
