/*
 * Server stand-in endpoints (see StubServer) for the app's user screens.
 */
package stubserver;

final class UserEndpoints {

	static void register(StubServer server) {
	}
}
