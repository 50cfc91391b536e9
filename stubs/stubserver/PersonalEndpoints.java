/*
 * Server stand-in endpoints (see StubServer) for the app's personal screens.
 */
package stubserver;

final class PersonalEndpoints {

	static void register(StubServer server) {
	}
}
