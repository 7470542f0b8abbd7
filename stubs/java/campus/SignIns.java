/*
 * Part of the campus server replacement (see CampusServer): the signins endpoints.
 */
package campus;

class SignIns {

	static void register(CampusServer server) {
	}
}
