/*
 * Part of the campus server replacement (see CampusServer): the results endpoints.
 */
package campus;

class Results {

	static void register(CampusServer server) {
	}
}
