/*
 * Part of the campus server replacement (see CampusServer): the activities endpoints.
 */
package campus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Activities {


	/** addfloweroregg's type: 1 flowers, 2 eggs, 3 want to go; the count each one raises. */
	private static final String[] MARKS = { "activity_flowers_num", "activity_egg_num", "activity_iswant_num" };
	private static final String[] REPEATS = { "你已经送过花了", "你已经砸过蛋了", "你已经点过想去了" };

	static void register(final CampusServer server) {
		// size = rows the app already shows; answers the next PAGE rows
		server.on("activity/Week_activity", request -> page(rows(server.table("activities")), request));

		// the activities this user signed up for or commented on
		server.on("activity/my_week_comment", request -> {
			String userName = request.get("userName");
			JsonObject user = server.user(userName);
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			Set<String> ids = new HashSet<String>();
			for (JsonElement row : server.table("registrations")) {
				if (is(row, "fu_id", user.get("fu_id").getAsString())) {
					ids.add(row.getAsJsonObject().get("activity_id").getAsString());
				}
			}
			for (JsonElement row : server.table("comments")) {
				if (is(row, "fu_username", userName)) {
					ids.add(row.getAsJsonObject().get("activity_id").getAsString());
				}
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject activity : rows(server.table("activities"))) {
				if (ids.contains(activity.get("activity_id").getAsString())) {
					mine.add(activity);
				}
			}
			return page(mine, request);
		});

		// filter: the chosen states (notstarted, underway, complete = "1"; none chosen = all) and
		// recommend = "1" for recommended ones only; all matches from size on
		server.on("account/Queryactivity", request -> {
			boolean anyState = false;
			for (String state : new String[] { "notstarted", "underway", "complete" }) {
				anyState |= "1".equals(request.get(state));
			}
			boolean recommended = "1".equals(request.get("recommend"));
			JsonArray found = new JsonArray();
			int skip = request.get("size").isEmpty() ? 0 : Integer.parseInt(request.get("size"));
			for (JsonObject activity : rows(server.table("activities"))) {
				if ((!anyState || "1".equals(request.get(state(activity))))
						&& (!recommended || "1".equals(activity.get("recommendFlag").getAsString())) && skip-- <= 0) {
					found.add(item(activity));
				}
			}
			return CampusServer.ok(found, "查询成功");
		});

		// the detail; counts one more read
		server.on("activity/Show_activity_msg", request -> {
			JsonObject activity = server.find("activities", "activity_id", request.get("activity_id"));
			if (activity == null) {
				return CampusServer.fail("活动不存在");
			}
			String id = activity.get("activity_id").getAsString();
			String userName = request.get("userName");
			JsonObject user = server.user(userName);
			activity.addProperty("activity_read_num", activity.get("activity_read_num").getAsInt() + 1);
			JsonObject detail = activity.deepCopy();
			Set<String> scorers = new HashSet<String>();
			for (JsonElement row : server.table("scores")) {
				if (is(row, "activity_id", id)) {
					scorers.add(row.getAsJsonObject().get("userName").getAsString());
				}
			}
			int registrations = 0;
			boolean registered = false;
			for (JsonElement row : server.table("registrations")) {
				if (is(row, "activity_id", id)) {
					registrations++;
					registered |= user != null && is(row, "fu_id", user.get("fu_id").getAsString());
				}
			}
			detail.addProperty("score_num", String.valueOf(scorers.size()));
			detail.addProperty("argument", scorers.contains(userName) ? "1" : "0");
			detail.addProperty("registration", String.valueOf(registrations));
			detail.addProperty("is_reg", registered ? "1" : "0");
			detail.addProperty("pic_link", server.putFile("activity-" + id + ".png",
					CampusServer.solidPng(160, 90, activity.get("color").getAsInt())));
			return CampusServer.ok(detail, "");
		});

		// flowers, eggs, want to go: once each per user; answers the new count
		server.on("activity/addfloweroregg", request -> {
			JsonObject activity = server.find("activities", "activity_id", request.get("activity_id"));
			String userName = request.get("userName");
			int type = Arrays.asList("1", "2", "3").indexOf(request.get("type")) + 1;
			if (activity == null || server.user(userName) == null || type == 0) {
				return CampusServer.fail("参数错误");
			}
			for (JsonElement row : server.table("activity_marks")) {
				if (is(row, "activity_id", request.get("activity_id")) && is(row, "userName", userName)
						&& is(row, "type", request.get("type"))) {
					return CampusServer.fail(REPEATS[type - 1]);
				}
			}
			JsonObject mark = new JsonObject();
			mark.addProperty("activity_id", request.get("activity_id"));
			mark.addProperty("userName", userName);
			mark.addProperty("type", request.get("type"));
			server.table("activity_marks").add(mark);
			String field = MARKS[type - 1];
			activity.addProperty(field, activity.get(field).getAsInt() + 1);
			return CampusServer.ok(activity.get(field).getAsString(), "操作成功");
		});
	}

	/** notstarted, underway or complete, from the start and end time against now. */
	static String state(JsonObject activity) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date now = new Date();
			if (now.before(format.parse(activity.get("activity_start_time").getAsString()))) {
				return "notstarted";
			}
			return now.after(format.parse(activity.get("activity_end_time").getAsString())) ? "complete" : "underway";
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JsonObject> rows(JsonArray table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : table) {
			rows.add(row.getAsJsonObject());
		}
		return rows;
	}

	private static boolean is(JsonElement row, String field, String value) {
		JsonObject object = row.getAsJsonObject();
		return object.has(field) && object.get(field).getAsString().equals(value);
	}

	/** The next PAGE rows after size, as WeekItems; none left is a failure whose msg says so. */
	private static JsonObject page(List<JsonObject> activities, CampusServer.Request request) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject activity : activities) {
			items.add(item(activity));
		}
		return CampusServer.page(items, request.get("size"), "暂无活动", "没有更多活动了");
	}

	/** A WeekItem of the lists. */
	private static JsonObject item(JsonObject activity) {
		JsonObject item = new JsonObject();
		item.add("activityId", activity.get("activity_id"));
		item.add("activityTitle", activity.get("activity_title"));
		item.add("activityDate", activity.get("activity_start_time"));
		item.add("activityLocation", activity.get("activity_address"));
		item.add("activitySponsor", activity.get("activity_organizer"));
		item.addProperty("recommendFlag", activity.get("recommendFlag").getAsInt());
		return item;
	}
}
