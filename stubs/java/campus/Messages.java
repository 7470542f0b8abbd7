/*
 * Part of the campus server replacement (see CampusServer): the messages endpoints.
 */
package campus;

class Messages {

	static void register(CampusServer server) {
	}
}
