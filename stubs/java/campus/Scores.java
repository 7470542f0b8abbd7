/*
 * Part of the campus server replacement (see CampusServer): the scores endpoints.
 */
package campus;

class Scores {

	static void register(CampusServer server) {
	}
}
