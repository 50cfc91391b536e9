/*
 * Server stand-in endpoints (see StubServer) for the app's talk screens.
 */
package stubserver;

final class TalkEndpoints {

	static void register(StubServer server) {
	}
}
