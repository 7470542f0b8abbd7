/*
 * Part of the campus server replacement (see CampusServer): the comments endpoints. Table
 * "comments" holds the DoComment rows (parent_id "0" for a comment, else the comment_id replied
 * to); a reply adds a "comment received" row (mes_type "1") to table "messages".
 */
package campus;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Comments {

	static void register(final CampusServer server) {
		// 某活动的评论和回复,按发表先后
		server.on("activity/Week_activity_comment", request -> {
			if (server.find("activities", "activity_id", request.get("activity_id")) == null) {
				return CampusServer.fail("该活动不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement row : server.table("comments")) {
				if (row.getAsJsonObject().get("activity_id").getAsString().equals(request.get("activity_id"))) {
					rows.add(row);
				}
			}
			return CampusServer.ok(rows, "获取成功");
		});
		server.on("activity/Addcommentuseful", request -> {
			JsonObject comment = server.find("comments", "comment_id", request.get("comment_id"));
			if (comment == null) {
				return CampusServer.fail("该评论不存在");
			}
			comment.addProperty("comment_useful_num", String.valueOf(comment.get("comment_useful_num").getAsInt() + 1));
			return CampusServer.ok(null, "点赞成功");
		});
		server.on("activity/Addcomment", request -> {
			JsonObject user = server.user(request.get("userName"));
			JsonObject activity = server.find("activities", "activity_id", request.get("activity_id"));
			String content = request.get("comment_content").trim();
			if (user == null || activity == null) {
				return CampusServer.fail(user == null ? "用户不存在" : "该活动不存在");
			}
			if (content.isEmpty()) {
				return CampusServer.fail("评论内容不能为空");
			}
			String parentId = request.get("parent_id").isEmpty() ? "0" : request.get("parent_id");
			JsonObject parent = server.find("comments", "comment_id", parentId);
			if (!parentId.equals("0") && (parent == null || !parent.get("activity_id").equals(activity.get("activity_id")))) {
				return CampusServer.fail("被回复的评论不存在");
			}
			String time = CampusServer.now();
			JsonObject comment = new JsonObject();
			comment.addProperty("comment_id", server.nextId("comments", "comment_id"));
			comment.addProperty("activity_id", request.get("activity_id"));
			comment.add("fu_username", user.get("userName"));
			comment.add("fu_nickname", user.get("nickName"));
			comment.addProperty("comment_content", content);
			comment.addProperty("comment_create_time", time);
			comment.addProperty("comment_useful_num", "0");
			comment.addProperty("parent_id", parentId);
			// 被回复者取自被回复的评论
			comment.addProperty("parent_name", parent == null ? "" : parent.get("fu_nickname").getAsString());
			comment.addProperty("par_username", parent == null ? "" : parent.get("fu_username").getAsString());
			comment.addProperty("par_nickname", parent == null ? "" : parent.get("fu_nickname").getAsString());
			server.table("comments").add(comment);
			JsonObject replied = parent == null ? null : server.user(parent.get("fu_username").getAsString());
			if (replied != null) { // 回复时给被回复者一条“收到评论”消息
				JsonObject message = new JsonObject();
				message.addProperty("mes_id", server.nextId("messages", "mes_id"));
				message.add("fu_id", replied.get("fu_id"));
				message.addProperty("mes_type", "1");
				message.addProperty("mes_content", user.get("nickName").getAsString() + "回复了你在「"
						+ activity.get("activity_title").getAsString() + "」的评论：" + content);
				message.addProperty("mes_time", time);
				server.table("messages").add(message);
			}
			return CampusServer.ok(null, parent == null ? "评论成功" : "回复成功");
		});
	}
}
