/*
 * Server stand-in endpoints (see StubServer) for the app's private screens.
 */
package stubserver;

final class PrivateEndpoints {

	static void register(StubServer server) {
	}
}
