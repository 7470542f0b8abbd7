/*
 * Part of the campus server replacement (see CampusServer): the home endpoints.
 */
package campus;

class Home {

	static void register(CampusServer server) {
	}
}
