/*
 * Server stand-in endpoints (see StubServer) for the app's online screens.
 */
package stubserver;

final class OnlineEndpoints {

	static void register(StubServer server) {
	}
}
