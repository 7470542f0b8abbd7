/*
 * Part of the campus server replacement (see CampusServer): the messages endpoints. Table
 * "messages" holds a user's messages (mes_type "0" activity reminder, "1" comment received),
 * table "notices" the school notices, whose file_link names an attachment served under /files/.
 */
package campus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Messages {


	static void register(final CampusServer server) {
		for (JsonElement row : server.table("notices")) {
			JsonObject notice = row.getAsJsonObject();
			String text = notice.get("notice_title").getAsString() + "\n\n" + notice.get("notice_content").getAsString() + "\n";
			server.putFile(notice.get("file_link").getAsString(), text.getBytes(StandardCharsets.UTF_8));
		}
		// 用户某类消息,按时间从新到旧,从 num 起最多 10 条
		server.on("activity/Meslists", request -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("messages")) {
				JsonObject message = row.getAsJsonObject();
				if (message.get("fu_id").getAsString().equals(request.get("fu_id"))
						&& message.get("mes_type").getAsString().equals(request.get("mes_type"))) {
					rows.add(message);
				}
			}
			rows.sort(newestFirst("mes_time", "mes_id"));
			List<JsonObject> beans = new ArrayList<JsonObject>();
			for (JsonObject message : rows) {
				JsonObject bean = new JsonObject();
				for (String field : new String[] { "mes_id", "mes_content", "mes_time" }) {
					bean.add(field, message.get(field));
				}
				beans.add(bean);
			}
			return CampusServer.page(beans, request.get("num"), null, "没有更多消息了");
		});
		server.on("activity/Delmes", request -> {
			JsonObject message = server.find("messages", "mes_id", request.get("mes_id"));
			if (message == null) {
				return CampusServer.fail("该消息不存在");
			}
			server.table("messages").remove(message);
			return CampusServer.ok(null, "删除成功");
		});
		// 院校通知,按时间从新到旧,从 num 起最多 10 条;file_link 答附件的地址
		server.on("account/SchoolMsg", request -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("notices")) {
				rows.add(row.getAsJsonObject());
			}
			rows.sort(newestFirst("notice_create_time", "notice_id"));
			List<JsonObject> beans = new ArrayList<JsonObject>();
			for (JsonObject notice : rows) {
				JsonObject bean = notice.deepCopy();
				bean.addProperty("file_link", server.url() + "/files/" + notice.get("file_link").getAsString());
				beans.add(bean);
			}
			return CampusServer.page(beans, request.get("num"), null, "没有更多通知了");
		});
	}

	private static Comparator<JsonObject> newestFirst(String time, String id) {
		Comparator<JsonObject> byTime = Comparator.comparing(row -> row.get(time).getAsString());
		return byTime.thenComparing(row -> Integer.parseInt(row.get(id).getAsString())).reversed();
	}
}
