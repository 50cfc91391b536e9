/*
 * Server stand-in endpoints (see StubServer) for the app's start screens.
 */
package stubserver;

final class StartEndpoints {

	static void register(StubServer server) {
	}
}
