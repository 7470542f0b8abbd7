/*
 * Part of the campus server replacement (see CampusServer): the evaluation endpoints.
 */
package campus;

class Evaluation {

	static void register(CampusServer server) {
	}
}
