/*
 * Part of the campus server replacement (see CampusServer): the results endpoints, computed from
 * the stored peer evaluations (see Evaluation) and the seed self-evaluations ("self_evaluations").
 */
package campus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Results {

	static void register(final CampusServer server) {
		server.on("account/Showassessresult", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			JsonObject self = server.find("self_evaluations", "userName", user.get("userName").getAsString());
			JsonArray rows = new JsonArray();
			JsonArray items = server.table("evaluation_items");
			for (int i = 0; i < items.size(); i++) {
				JsonObject row = new JsonObject();
				row.add("sub_content", items.get(i).getAsJsonObject().get("sub_content"));
				row.addProperty("self_sub_score", self == null ? "-" : format(self.getAsJsonArray("scores").get(i).getAsDouble()));
				row.addProperty("sub_score", format(average(server, user, i)));
				rows.add(row);
			}
			return CampusServer.ok(rows, "");
		});
		server.on("account/Show_tp_result", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			JsonArray rows = new JsonArray();
			JsonArray items = server.table("evaluation_items");
			for (int i = 0; i < items.size(); i++) {
				JsonObject row = new JsonObject();
				row.add("gong_name", items.get(i).getAsJsonObject().get("gong_name"));
				row.add("sub_content", items.get(i).getAsJsonObject().get("sub_content"));
				row.addProperty("score", format(average(server, user, i)));
				row.addProperty("rank", String.valueOf(rank(server, user, i)));
				rows.add(row);
			}
			return CampusServer.ok(rows, "");
		});
		for (String path : new String[] { "assess/do_good", "account/Show_tp_dogood" }) {
			server.on(path, request -> texts(server, request.get("userName"), request.get("size"), "best", "theBest"));
		}
		for (String path : new String[] { "assess/do_bad", "account/Show_tp_dobad" }) {
			server.on(path, request -> texts(server, request.get("userName"), request.get("size"), "improve", "needImprove"));
		}
	}

	/** The average score of item i in the evaluations of the user; 0 when nobody evaluated them. */
	static double average(CampusServer server, JsonObject user, int i) {
		double sum = 0;
		int count = 0;
		for (JsonObject row : Evaluation.evaluationsOf(server, user.get("userName").getAsString())) {
			sum += row.getAsJsonArray("scores").get(i).getAsDouble();
			count++;
		}
		return count == 0 ? 0 : sum / count;
	}

	/** 1 + the number of the user's classmates whose average of item i is higher. */
	static int rank(CampusServer server, JsonObject user, int i) {
		double mine = average(server, user, i);
		int rank = 1;
		for (JsonObject mate : Evaluation.classmates(server, user)) {
			if (average(server, mate, i) > mine) {
				rank++;
			}
		}
		return rank;
	}

	private static String format(double score) {
		return String.format(Locale.ROOT, "%.1f", score);
	}

	/** A page of the texts of one kind written about the user, newest first, as {key: text}. */
	private static JsonObject texts(CampusServer server, String userName, String size, String kind, String key) {
		if (server.user(userName) == null) {
			return CampusServer.fail("用户不存在");
		}
		List<JsonElement> rows = new ArrayList<JsonElement>();
		List<JsonObject> evaluations = Evaluation.evaluationsOf(server, userName);
		for (int e = evaluations.size() - 1; e >= 0; e--) {
			for (JsonElement text : evaluations.get(e).getAsJsonArray(kind)) {
				JsonObject row = new JsonObject();
				row.add(key, new JsonPrimitive(text.getAsString()));
				rows.add(row);
			}
		}
		return CampusServer.page(rows, size, "暂无数据", "没有更多数据");
	}
}
