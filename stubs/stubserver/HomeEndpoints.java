/*
 * Server stand-in endpoints (see StubServer) for the app's home screens.
 */
package stubserver;

final class HomeEndpoints {

	static void register(StubServer server) {
	}
}
