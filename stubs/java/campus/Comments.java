/*
 * Part of the campus server replacement (see CampusServer): the comments endpoints.
 */
package campus;

class Comments {

	static void register(CampusServer server) {
	}
}
