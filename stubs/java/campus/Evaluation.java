/*
 * Part of the campus server replacement (see CampusServer): the evaluation endpoints. Peer
 * evaluations are kept in "evaluations" (evaluatedPerson, commentperson_id, scores in the order of
 * "evaluation_items", best and improve texts); growth records in "gp_types" and "growth_records".
 */
package campus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Evaluation {

	/** Rows per page of the paged lists. */

	static void register(final CampusServer server) {
		server.on("account/Hpactive", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			return open(server, user) ? CampusServer.ok(new JsonObject(), "可以互评") : CampusServer.fail("本班互评尚未开放");
		});
		server.on("account/show_class_students", request -> {
			JsonObject user = server.user(request.get("userName"));
			if (user == null) {
				return CampusServer.fail("用户不存在");
			}
			JsonArray students = new JsonArray();
			for (JsonObject mate : classmates(server, user)) {
				JsonObject row = new JsonObject();
				for (String field : new String[] { "fu_id", "userName", "studentName" }) {
					row.add(field, mate.get(field));
				}
				row.addProperty("pic_link", server.url() + "/files/" + mate.get("headPicture").getAsString());
				row.addProperty("score_flag", evaluation(server, mate, user) == null ? "0" : "1");
				students.add(row);
			}
			return CampusServer.ok(students, "");
		});
		server.on("account/Assesstostudent", request -> {
			if (server.user(request.get("userName")) == null) {
				return CampusServer.fail("用户不存在");
			}
			JsonArray items = new JsonArray();
			for (JsonElement row : server.table("evaluation_items")) {
				JsonObject item = new JsonObject();
				item.add("gong_name", row.getAsJsonObject().get("gong_name"));
				item.add("sub_content", row.getAsJsonObject().get("sub_content"));
				items.add(item);
			}
			return CampusServer.ok(items, "");
		});
		server.on("account/AssessMsgCommit", request -> commit(server, request));
		server.on("account/Gp_msg_type", request -> CampusServer.ok(server.table("gp_types"), ""));
		server.on("account/Gp_msg", request -> {
			List<JsonObject> records = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("growth_records")) {
				JsonObject record = row.getAsJsonObject();
				if (record.get("userName").getAsString().equals(request.get("userName"))
						&& record.get("gpt_id").getAsString().equals(request.get("gpt_id"))) {
					records.add(record);
				}
			}
			records.sort((a, b) -> b.get("specificDate").getAsString().compareTo(a.get("specificDate").getAsString()));
			return CampusServer.page(records, request.get("size"), "暂无数据", "没有更多数据");
		});
	}

	private static JsonObject commit(CampusServer server, CampusServer.Request request) {
		JsonObject target = server.user(request.get("evaluatedPerson"));
		JsonObject author = server.user(request.get("commentperson_id"));
		if (target == null || author == null) {
			return CampusServer.fail("用户不存在");
		}
		if (!open(server, author)) {
			return CampusServer.fail("本班互评尚未开放");
		}
		if (!classmates(server, author).contains(target)) {
			return CampusServer.fail("只能评价本班同学");
		}
		if (evaluation(server, target, author) != null) {
			return CampusServer.fail("您已经评价过该同学");
		}
		int count = server.table("evaluation_items").size();
		String[] values = request.get("scoreStr").split(",");
		if (values.length != count) {
			return CampusServer.fail("请为每一项打分");
		}
		JsonArray scores = new JsonArray();
		for (String value : values) {
			float score;
			try {
				score = Float.parseFloat(value.trim());
			} catch (NumberFormatException e) {
				return CampusServer.fail("评分有误");
			}
			if (score < 0 || score > 5) {
				return CampusServer.fail("评分有误");
			}
			scores.add(score);
		}
		JsonArray best = texts(request, 1);
		JsonArray improve = texts(request, 4);
		if (best.size() == 0 || improve.size() == 0) {
			return CampusServer.fail("至少填写一条表现最佳和一条尚需改进");
		}
		JsonObject row = new JsonObject();
		row.addProperty("evaluatedPerson", target.get("userName").getAsString());
		row.addProperty("commentperson_id", author.get("userName").getAsString());
		row.add("scores", scores);
		row.add("best", best);
		row.add("improve", improve);
		row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		server.table("evaluations").add(row);
		return CampusServer.ok(new JsonObject(), "评论成功");
	}

	/** The non-empty texts of str<from> .. str<from+2>. */
	private static JsonArray texts(CampusServer.Request request, int from) {
		JsonArray texts = new JsonArray();
		for (int i = from; i < from + 3; i++) {
			String text = request.get("str" + i).trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return texts;
	}

	/** Whether the user's class has peer evaluation open. */
	static boolean open(CampusServer server, JsonObject user) {
		JsonObject group = server.find("classes", "class_id", user.get("class_id").getAsString());
		return group != null && group.get("evaluation_open").getAsBoolean();
	}

	/** The other students of the user's class, in seed order. */
	static List<JsonObject> classmates(CampusServer server, JsonObject user) {
		List<JsonObject> mates = new ArrayList<JsonObject>();
		for (JsonElement row : server.table("users")) {
			JsonObject mate = row.getAsJsonObject();
			if (mate != user && mate.get("class_id").equals(user.get("class_id"))) {
				mates.add(mate);
			}
		}
		return mates;
	}

	/** The evaluation of target written by author, or null. */
	static JsonObject evaluation(CampusServer server, JsonObject target, JsonObject author) {
		for (JsonObject row : evaluationsOf(server, target.get("userName").getAsString())) {
			if (row.get("commentperson_id").getAsString().equals(author.get("userName").getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** The evaluations written about a user, oldest first. */
	static List<JsonObject> evaluationsOf(CampusServer server, String userName) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : server.table("evaluations")) {
			if (row.getAsJsonObject().get("evaluatedPerson").getAsString().equals(userName)) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}
}
