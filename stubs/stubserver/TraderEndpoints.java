/*
 * Server stand-in endpoints (see StubServer) for the app's trader screens.
 */
package stubserver;

final class TraderEndpoints {

	static void register(StubServer server) {
	}
}
