/*
 * Part of the campus server replacement (see CampusServer): the activities endpoints.
 */
package campus;

class Activities {

	static void register(CampusServer server) {
	}
}
