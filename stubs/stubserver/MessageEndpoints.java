/*
 * Server stand-in endpoints (see StubServer) for the app's message screens.
 */
package stubserver;

final class MessageEndpoints {

	static void register(StubServer server) {
	}
}
